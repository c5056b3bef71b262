/*
 * Carries four user id strings and a has flag that counts as set only when it equals 1.
 */
package com.galtenor.kxqp.ui.data.model

data class SYBean(val has: Int?) {
    var user_external_id: String = ""
    var user_union_id: String = ""
    var user_account_id: String = ""
    var user_corp_id: String = ""
    fun isHas(): Boolean {
        return has != null && has == 1
    }
}
