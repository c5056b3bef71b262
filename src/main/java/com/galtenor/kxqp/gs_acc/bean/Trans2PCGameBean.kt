/*
 * Game entry for the PC transfer list, selectable through ICheckedBean, where isChecked and check
 * read and write the checked flag. Since packageName is the only constructor property, equality
 * and hashing ignore every other field. toString serializes the whole object to JSON with
 * JsonHelper.
 */
package com.galtenor.kxqp.gs_acc.bean

import com.zero.support.core.json.JsonHelper

data class Trans2PCGameBean(
    val packageName: String // use as Id
) : ICheckedBean {
    companion object {
        const val SOURCE_FROM_OP = 0
        const val SOURCE_FROM_NATIVE = 1
    }
    var id:Long = 0
    var gameName: String? = null
    var versionCode:Int = 0
    var iconPath: String? = null
    var group = 0

    var fileSize: Long = 0L
    var transferredSize: Long = 0

    var checked: Boolean = false
    /**
     * New entries default to SOURCE_FROM_OP unless set to SOURCE_FROM_NATIVE.
     */
    var sourceFileFrom: Int = SOURCE_FROM_OP
    var needUserData : Boolean = false
    override fun isChecked(): Boolean {
        return checked
    }

    override fun check(check: Boolean) {
        checked = check
    }

    override fun toString(): String {
        return JsonHelper.getInstance().toJson(this)
    }
}
