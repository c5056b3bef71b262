/*
 * Picks the UI labels for line, entry, upgrade and package texts from string resources, changing
 * the wording by which branch isSwitchOn reports.
 */
package com.galtenor.kxqp.abswitch.text

import android.content.Context
import com.galtenor.kxqp.abswitch.isSwitchOn
import com.cyreno.rapid.R

object LineTextProvider {
    @JvmStatic
    fun getLineTitle(context: Context): String {
        val line = context.getString(R.string.line)
        val superAcceleration = context.getString(R.string.super_acceleration)
        val expireDate = context.getString(R.string.expire_date)
        // Branch 2 swaps the line word for the super-acceleration one. The expiry text is always
        // appended.
        val lineText = if (isSwitchOn("", 2)) superAcceleration else line
        return lineText + expireDate
    }

    @JvmStatic
    fun getEnterGameText(context: Context): String {
        return if (isSwitchOn("", 2)) {
            // Both cases fill the same format string; only the inserted line name differs.
            String.format(context.getString(R.string.enter_game_using_line), context.getString(R.string.super_acceleration))
        } else {
            String.format(context.getString(R.string.enter_game_using_line), context.getString(R.string.high_speed_line))
        }
    }

    @JvmStatic
    fun getUpgradeText(context: Context): String {
        // Branch 1 is checked before branch 2, so if both report on, the member-center text wins.
        return if (isSwitchOn("", 1)) {
            context.getString(R.string.member_center)
        } else if (isSwitchOn("", 2)) {
            context.getString(R.string.open_super_acceleration)
        } else {
            context.getString(R.string.game_line_upgrade)
        }
    }

    @JvmStatic
    fun getPackageText(context: Context): String {
        // Uses the same branch order as getUpgradeText.
        return if (isSwitchOn("", 1)) {
            context.getString(R.string.member_package)
        } else if (isSwitchOn("", 2)) {
            context.getString(R.string.super_acceleration_package)
        } else {
            context.getString(R.string.game_high_speed_line)
        }
    }
}
