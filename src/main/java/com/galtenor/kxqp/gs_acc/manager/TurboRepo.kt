/*
 * Fetches the remote switch zsReplicateCfg in the background and caches its JSON text as a Turbo.
 * getThreshold and getCount read replicate_threshold and replicate_count from that Turbo.
 * fetchTurbo returns at once when a Turbo is already cached or a fetch is running. A failed, non-1
 * or empty response leaves turbo null, so a later call tries again. Until a Turbo exists, the
 * getters return 0.02 and 6.
 */
package com.galtenor.kxqp.gs_acc.manager

import android.util.Log
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.data.model.CommonSwitch
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object TurboRepo {

    private const val TAG = "TurboRepo"

    /**
     * Marks a fetch in flight; it is volatile so that the reset made in the IO coroutine is seen
     * by callers on other threads.
     */
    @Volatile
    private var checking = false

    @Volatile
    private var turbo : Turbo? = null

    @JvmStatic
    fun fetchTurbo() {
        if(turbo != null) {
            return
        }
        if(checking){
            return
        }
        checking = true
        // The request runs synchronously through execute(), so it is moved off the caller's thread
        // onto the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response: Response<CommonSwitch>? = NetworkJsonHolder.getApiService()
                    .getCommonSwitch("zsReplicateCfg")
                    .execute()
                    .body()
                Log.i(TAG, "fetchTurbo: $response")
                if (response != null && response.isSuccessful) {
                    val code = response.code()
                    // Only code 1 with non-null data counts; a null or empty switchJson keeps
                    // turbo null.
                    if (code == 1 && response.data() != null) {
                        val result = response.data()?.switchJson
                        if (!result.isNullOrEmpty()) {
                            turbo = Turbo(config = result)
                        }
                    }
                }
                // This line is reached only when no exception occurs. After an exception, the catch
                // below clears checking so later calls can fetch again.
                checking = false
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.e(TAG, "fetchTurbo: $ex")
                checking = false
            }

            Log.d(TAG, "fetchTurbo: $turbo")
        }
    }

    @JvmStatic
    fun getThreshold(): Double {
        // Falls back to 0.02 when nothing is cached. Turbo also returns 0.02 for bad JSON, so this
        // getter never throws.
        return turbo?.getThreshold() ?: 0.02
    }

    @JvmStatic
    fun getCount(): Int {
        return turbo?.getCount() ?: 6
    }

    /**
     * The json key maps to config when Gson builds a Turbo; here it is built directly from
     * switchJson. Each getter parses config afresh on every call.
     */
    data class Turbo(
        @SerializedName("json") val config: String?
    ) {
        fun getThreshold() : Double {
            try {
                if (!config.isNullOrEmpty()) {
                    // Malformed JSON throws here and is logged, giving 0.02; for example,
                    // {"replicate_threshold":0.05} yields 0.05 and {} yields 0.02.
                    val json = JSONObject(config)
                    // optDouble returns the given fallback when the key is absent, so a config
                    // without it gives 0.02.
                    return json.optDouble("replicate_threshold", 0.02)
                }
            } catch (ex: Exception){
                Log.e("Turbo", "getThreshold: $ex")
            }

            return 0.02
        }
        fun getCount() : Int {
            try {
                if (!config.isNullOrEmpty()) {
                    // {"replicate_count":3} gives 3, while invalid JSON is logged and gives 6.
                    val json = JSONObject(config)
                    // optInt returns the given fallback, 6, when the key is absent.
                    return json.optInt("replicate_count", 6)
                }
            } catch (ex: Exception){
                Log.e("Turbo", "getCount: $ex")
            }
            return 6
        }
    }
}
