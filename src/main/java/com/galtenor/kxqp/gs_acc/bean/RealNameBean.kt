/*
 * Holds a single copywriting string; being a data class, equality compares that text.
 */
package com.galtenor.kxqp.gs_acc.bean

data class RealNameBean(
    val copywriting: String
)
