/*
 * Fetches per-package acceleration configs in the background, caches them, and lets callers block
 * briefly on a fetch that is still running. initConfig starts one request per package at a time,
 * guarded by a latch in countdowns, and skips refetching for 30 seconds after a success. getConfig
 * waits up to 3 seconds on that latch before reading the cache. dependentGp uses the cached config
 * to decide whether the game needs the Play Store.
 */
package com.galtenor.kxqp.gs_acc.acc

import android.os.SystemClock
import android.util.Log
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.data.model.AccConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccConfigManager {

    private const val TAG = "AccConfigManager"

    /**
     * Freshness window in milliseconds, compared against elapsedRealtime.
     */
    private const val VALIDATE_TIME = 30 * 1000

    /**
     * Time of the last successful fetch per package; failures leave it unchanged, so the next call
     * retries.
     */
    private val times = ConcurrentHashMap<String, Long>(8)

    private val countdowns = ConcurrentHashMap<String, CountDownLatch>(8)

    private val configs = ConcurrentHashMap<String, AccConfig>(8)

    @JvmStatic
    fun initConfig(packageName: String) {
        if (packageName.isBlank()) {
            return
        }
        times[packageName]?.let {
            // Example: fetched at 100000 ms, a call at 120000 returns early, while a call at
            // 130000 fetches again.
            if (SystemClock.elapsedRealtime() < (it + VALIDATE_TIME)) {
                return
            }
        }
        // a request for this package is already running; getConfig waits on its latch
        if (countdowns.putIfAbsent(packageName, CountDownLatch(1)) != null) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try{
                try {
                    val response: Response<AccConfig>? = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService().getAccConfig(packageName))
                    response ?: return@launch
                    if (response.isSuccessful && response.data() != null) {
                        configs[packageName] = response.data()!!
                        times[packageName] = SystemClock.elapsedRealtime()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "getConfig: $e", e)
                }
            }finally {
                // Runs even on failure or a null response, releasing waiting getConfig calls, then
                // removes the latch so a later initConfig can start a new fetch.
                countdowns[packageName]?.countDown()
                countdowns.remove(packageName)
            }
        }
    }

    @JvmStatic
    fun dependentGp(packageName: String): Boolean {
        val configData = getConfig(packageName)
        val bindBoostList = configData?.bindBoostList
        // When the config has a list, the list alone decides; only without one does the fixed
        // package fallback apply.
        if (bindBoostList != null) {
            for (it in bindBoostList) {
                if ("com.android.vending".equals(it, true)) {
                    return true
                }
            }
            return false
        }
        return if (packageName == "jp.aktsk.games.kaiju_no8_the_game") {
            true
        } else {
            packageName == "com.carxtech.sr"
        }
    }

    @JvmStatic
    fun getConfig(packageName: String): AccConfig? {
        Log.d(TAG, "getConfig: $packageName start")
        val countdown = countdowns[packageName]
        // Returns after 3 seconds even if the fetch hasn't finished, so the result may be null or
        // an older cached config.
        countdown?.await(3, TimeUnit.SECONDS)
        val config = configs[packageName]
        Log.d(TAG, "getConfig: $packageName ${config?.bindBoostList}")
        return config
    }


}
