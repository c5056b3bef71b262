/*
 * Pairs a nullable list of duration records with an end time, read by Gson from snake_case keys.
 */
package com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo

import com.google.gson.annotations.SerializedName

data class AccDetailListBean(
    @SerializedName("speed_time_task")
    val speed_time_task: List<AccDurationDetailBean>?,
    @SerializedName("speed_end_time")
    val speed_end_time: Long
)
