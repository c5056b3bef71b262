/*
 * Holds the title, date and duration text of one acquired entry.
 */
package com.galtenor.kxqp.ui.acctime.models

data class AccTimeAcquireItem(
    val title: String,
    val date: String,
    val durationText: String
)
