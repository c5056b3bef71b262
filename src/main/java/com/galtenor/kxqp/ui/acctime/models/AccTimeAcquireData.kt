package com.galtenor.kxqp.ui.acctime.models

import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.HistoryBean

/** A page of the acceleration time acquired, as AccTimeDetailData is of the time consumed. */
data class AccTimeAcquireData(
    val total: Int,
    val list: List<HistoryBean>
)
