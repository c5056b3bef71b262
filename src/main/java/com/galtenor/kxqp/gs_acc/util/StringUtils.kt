/*
 * Gives Java callers a static form of Kotlin's String.contains with ignoreCase.
 */
package com.galtenor.kxqp.gs_acc.util

object StringUtils {
    @JvmStatic
    fun contains(self: String, s: String, ignoreCase: Boolean): Boolean {
        return self.contains(s, ignoreCase)
    }
}
