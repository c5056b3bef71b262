/*
 * Holds the remote feature-switch config. fetchConfigSwitch loads it over the network, caches it
 * in memory and saves it as JSON, and readers restore it from that JSON when the memory copy is
 * empty. init must run first, since the store is lateinit.
 */
package com.galtenor.kxqp.util

import android.content.Context
import com.galtenor.kxqp.data.ConfigSwitch
import com.galtenor.app.util.GsonUtil
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.Response
import com.github.shadowsocks.e.h

object FeatureSwitchManager {

    private lateinit var featureSp: h
    private var configSwitch: ConfigSwitch? = null

    @JvmStatic
    fun init(context: Context) {
        featureSp = h.a(context, "SP_FEATURE_SWITCH")
    }

    @JvmStatic
    fun fetchConfigSwitch() {
        // A null response body returns without changing the cache or the store.
        val response: Response<ConfigSwitch> = NetworkJsonHolder.getApiService().getConfigSwitch().execute().body() ?: return
        if (response.isSuccessful()) {
            val cs = response.data()
            if (cs != null) {
                configSwitch = cs
                featureSp.a("SP_KEY_CONFIG_SWITCH", GsonUtil.toJson(cs) ?: "")
            }
        }
    }

    private fun getConfigSwitch(): ConfigSwitch? {
        if (configSwitch == null) {
            val json = featureSp.b("SP_KEY_CONFIG_SWITCH", "")
            configSwitch = GsonUtil.fromJson(json, ConfigSwitch::class.java)
        }
        return configSwitch
    }

    @JvmStatic
    fun isAntiaddictionEnabled(): Boolean {
        // Each switch is false when no config is cached or stored.
        return getConfigSwitch()?.isAntiaddiction == 1
    }

    @JvmStatic
    fun isTelecomFreeLogin(): Boolean {
        return getConfigSwitch()?.isTelecomFreeLogin == 2
    }
}
