/*
 * Wraps a day count; isPreVip holds for any positive vipDays value.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

data class PreVipBean(@SerializedName("vipDays") var vipDays: Int) {
    val isPreVip: Boolean
        get() = vipDays > 0
}
