package com.mibelor.permissions

import android.app.Activity
import android.util.DisplayMetrics

object DisplayHelper {
    /** The height of the navigation bar: the part of the screen below the visible frame's bottom. */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity, visibleBottom: Int): Int {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return (metrics.heightPixels - visibleBottom).coerceAtLeast(0)
    }
}
