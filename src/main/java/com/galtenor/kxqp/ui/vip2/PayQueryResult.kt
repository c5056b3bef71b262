/*
 * Maps the server's numeric pay status to three outcomes; fromCode treats every code besides 0 and
 * 1 as PROCESSING.
 */
package com.galtenor.kxqp.ui.vip2

enum class PayQueryResult(private val code: Int) {
    SUCCESS(1),
    FAILED(0),
    PROCESSING(2);

    companion object {
        fun fromCode(code: Int): PayQueryResult {
            return when (code) {
                1 -> SUCCESS
                0 -> FAILED
                else -> PROCESSING
            }
        }
    }
}
