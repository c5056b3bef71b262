/*
 * Contract for items with a checked flag that callers can set and read.
 */
package com.galtenor.kxqp.gs_acc.bean

interface ICheckedBean {

    fun check(checked: Boolean)

    fun isChecked(): Boolean

}
