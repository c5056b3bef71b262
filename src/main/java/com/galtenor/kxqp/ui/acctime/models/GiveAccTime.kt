/*
 * Wraps the remaining VIP seconds read from the remainVipTime JSON key.
 */
package com.galtenor.kxqp.ui.acctime.models

import com.google.gson.annotations.SerializedName

data class GiveAccTime(
    @SerializedName("remainVipTime") val remainVipTime: Long
)
