/*
 * Pairs an integer total with a list of detail records.
 */
package com.galtenor.kxqp.ui.acctime.models

data class AccTimeDetailData(
    val total: Int,
    val list: List<AccTimeDetailInfo>
)
