/*
 * Reports whether an app has been used since a stored baseline, looking back a number of days in
 * the system's daily usage stats. The newest lastTimeUsed found is compared with a per-package
 * timestamp in the sp_apps_usage preferences. That timestamp defaults to 0, so any use found
 * counts as new the first time. On API 26 and up, storage stats act as a gate: an app with zero
 * cache bytes only has its baseline refreshed and reports false. Every path catches its
 * exceptions, logs them and reports false.
 */
package com.galtenor.kxqp.permission

import android.app.usage.StorageStatsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import com.galtenor.kxqp.helper.AppContextHelper

object AppUsageChecker {

    @JvmStatic
    fun isVendingAppUsed(context: Context, days: Int, record: Boolean): Boolean {
        return isAppUsage(context, "com.android.vending", days, record)
    }

    private fun isAppUsage(context: Context, pkg: String, days: Int, record: Boolean): Boolean {
        // Below API 22, no check is made and the answer is always false.
        return if (Build.VERSION.SDK_INT >= 26) {
            isAppUsage26(context, pkg, days)
        } else if (Build.VERSION.SDK_INT >= 22) {
            isAppUsage21(context, pkg, days, record)
        } else {
            false
        }
    }

    private fun isAppUsage26(context: Context, pkg: String, days: Int): Boolean {
        val storageStatsManager = context.getSystemService("storagestats") as StorageStatsManager
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(pkg, 0)
            // Any failure here, such as the package not being installed, falls to the catch and
            // gives false.
            val storageStats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid)
            Log.d("AppUsageStatsManager", "isAppUsage: " + storageStats.cacheBytes)
            if (storageStats.cacheBytes == 0L) {
                // 无缓存数据时只记录最近使用时间
                setLastTimeUsed(context, pkg, days)
                return false
            } else {
                return isAppWatch(context, pkg, days)
            }
        } catch (e: Exception) {
            Log.e("AppUsageStatsManager", "isAppUsage26: " + e.message, e)
        }
        return false
    }

    private fun setLastTimeUsed(context: Context, pkg: String, days: Int) {
        val time = System.currentTimeMillis()
        // The multiply widens days to Long, so days = 30 gives 2,592,000,000 ms with no Int
        // overflow.
        val checkTimeMillis = time - days * 86400000L

        try {
            val usageStatsManager = context.getSystemService("usagestats") as UsageStatsManager
            var currentMax: Long? = null
            val queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, checkTimeMillis, time)
            val collect = queryUsageStats.filter { it.packageName == pkg }
            for (value in collect) {
                // Keeps the newest lastTimeUsed across this package's daily buckets.
                if (currentMax == null || currentMax < value.lastTimeUsed) {
                    currentMax = value.lastTimeUsed
                }
            }

            // With no usage in the window, the baseline is reset to 0, so the next comparison
            // treats any later use as new.
            saveLastTimeUsed(context, pkg, currentMax ?: 0L)
        } catch (e: Exception) {
            Log.e("AppUsageStatsManager", "setLastTimeUsed: " + e.message, e)
        }
    }

    private fun isAppWatch(context: Context, pkg: String, days: Int): Boolean {
        val time = System.currentTimeMillis()
        var checkTimeMillis = time
        checkTimeMillis -= days * 86400000L
        val usageStatsManager = context.getSystemService("usagestats") as UsageStatsManager
        try {
            val queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, checkTimeMillis, time)
            val collect = queryUsageStats.filter { it.packageName == pkg }
            var currentMax: Long? = null
            for (value in collect) {
                if (currentMax == null || currentMax < value.lastTimeUsed) {
                    currentMax = value.lastTimeUsed
                }
            }
            // Only compares and never moves the baseline, so repeated calls keep returning true
            // while the newer use stays inside the window.
            if ((currentMax ?: 0L) > getLastTimeUsed(context, pkg)) {
                return true
            }
        } catch (e: Exception) {
            Log.e("AppUsageStatsManager", "" + pkg + " 使用历史失败", e)
        }
        return false
    }

    private fun isAppUsage21(context: Context, pkg: String, days: Int, record: Boolean): Boolean {
        val time = System.currentTimeMillis()
        var checkTimeMillis = time

        checkTimeMillis -= days * 86400000L
        val usageStatsManager = context.getSystemService("usagestats") as UsageStatsManager
        try {
            val queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, checkTimeMillis, time)
            val collect = queryUsageStats.filter { it.packageName == pkg }
            var currentMax: Long? = null
            for (value in collect) {
                if (currentMax == null || currentMax < value.lastTimeUsed) {
                    currentMax = value.lastTimeUsed
                }
            }
            currentMax = currentMax ?: 0L

            // Example: baseline 1000 and newest use 1500 give true. With record, the baseline
            // becomes 1500, so an unchanged next query gives false.
            if (currentMax > getLastTimeUsed(context, pkg)) {
                if (record) {
                    saveLastTimeUsed(context, pkg, currentMax)
                }
                return true
            }
        } catch (e: Exception) {
            Log.e("AppUsageStatsManager", "" + pkg + " 使用历史失败", e)
        }
        return false
    }

    private fun saveLastTimeUsed(context: Context, pkg: String, currentMax: Long) {
        // Baselines live in one private preferences file, opened through the application context
        // and keyed by package name.
        val sp = AppContextHelper.getAppContext(context).getSharedPreferences("sp_apps_usage", Context.MODE_PRIVATE)
        sp.edit {
            putLong(pkg, currentMax)
        }
    }

    private fun getLastTimeUsed(context: Context, pkg: String): Long {
        val sp = AppContextHelper.getAppContext(context).getSharedPreferences("sp_apps_usage", Context.MODE_PRIVATE)
        // Returns 0 when nothing was saved for the package.
        return sp.getLong(pkg, 0)
    }
}
