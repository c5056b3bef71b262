/*
 * Has the same four JSON fields as AccDurationDetailBean in another order; as separate classes,
 * their instances never compare equal.
 */
package com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo

import com.google.gson.annotations.SerializedName

data class HistoryBean (
    @SerializedName("get_type_str")
    val get_type_str : String,
    @SerializedName("get_time_num")
    val get_time_num : Int,
    @SerializedName("get_time_unit")
    val get_time_unit : String,
    @SerializedName("created_at")
    val created_at : String,
)
