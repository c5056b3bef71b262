/*
 * One record: when it was created, a type label, and an amount held as an Int with its unit as a
 * separate string.
 */
package com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo

import com.google.gson.annotations.SerializedName

data class AccDurationDetailBean(
    @SerializedName("created_at")
    val created_at: String,
    @SerializedName("get_time_num")
    val get_time_num: Int,
    @SerializedName("get_time_unit")
    val get_time_unit: String,
    @SerializedName("get_type_str")
    val get_type_str: String
)
