/*
 * Stateless helpers for byte-size formatting, app names of download tasks, and thin wrappers for
 * dp conversion and ContextCompat resource lookup.
 */
package com.galtenor.kxqp.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.android.app.network.multi.down.DownManager
import com.open.netacc.App

object AppUtils {
    @JvmStatic
    fun formatSize(size: Long, decimalPlaces: Int): String {
        val units = arrayOf("KB", "MB", "GB", "TB", "PB", "EB")
        // A negative count falls back to two decimals, and the format ends with a space before the
        // unit.
        val decimals = if (decimalPlaces < 0) 2 else decimalPlaces
        val formatStr = "%." + decimals + "f "

        if (size < 1024) {
            // Sizes under 1024 are still shown in KB as a fraction, e.g. 512 gives 0.50 KB with
            // two decimals.
            return String.format(formatStr + "KB", size / 1024f)
        }

        var fileSize = size.toFloat()
        // Starts at -1 so that the first division lands on KB; e.g. 1536 divides once to 1.5 at
        // index 0, giving 1.50 KB, and 1048576 divides twice to reach MB.
        var unitIndex = -1
        while (fileSize >= 1024) {
            fileSize /= 1024f
            unitIndex++
        }
        return String.format(formatStr + units[unitIndex], fileSize)
    }

    @JvmStatic
    fun collectAppNames(downManager: DownManager): HashSet<String> {
        // Package names are the task map keys, and the names returned by App.getAppNames are
        // deduplicated in insertion order.
        val result = LinkedHashSet<String>()
        val packageNames = ArrayList<String>()
        for (key in downManager.tasks.keys) {
            packageNames.add(key)
        }
        for (value in App.getAppNames(packageNames).values) {
            result.add(value)
        }
        return result
    }

    @JvmStatic
    fun dpToPx(dp: Float): Float {
        return DimensionUtils.dipToPx(dp)
    }

    @JvmStatic
    fun getColor(resId: Int, context: Context): Int {
        return ContextCompat.getColor(context, resId)
    }

    @JvmStatic
    fun getDrawable(resId: Int, context: Context): Drawable? =
        ContextCompat.getDrawable(context, resId)
}
