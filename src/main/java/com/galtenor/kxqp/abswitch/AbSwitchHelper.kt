/*
 * Decides whether a named switch is on for a branch, asking AbSwitchManager first and the remote
 * A/B config only when the manager gives no verdict.
 */
package com.galtenor.kxqp.abswitch

import android.text.TextUtils
import com.galtenor.kxqp.statistics.BiLogger

fun isSwitchOn(name: String, branchNumber: Int): Boolean {
    return AbSwitchManager.checkSwitch(name, branchNumber) ?: run {
        // Null-safe match: a missing config value (null) never equals a key such as "x-3", and a
        // match records the branch as selected.
        TextUtils.equals(BiLogger.getAbConfig(name, null), buildKey(name, branchNumber)).also {
            if (it) AbSwitchManager.selectBranch(name, branchNumber)
        }
    }
}

fun buildKey(name: String, branchNumber: Int) = name + "-" + branchNumber

/** The switch check under the class name Java and Kotlin callers use. */
object AbSwitchHelper {
    @JvmStatic
    fun isSwitchOn(name: String, branchNumber: Int): Boolean = com.galtenor.kxqp.abswitch.isSwitchOn(name, branchNumber)
}
