// Stand-in for the shadowsocks core (not served by a registry): it keeps which packages run through
// the proxy, and since when; no tunnel is opened.
package com.github.shadowsocks

import android.app.Application

object RunningProxies {
    lateinit var app: Application

    fun prepare() {
    }

    fun start(configUrl: String, apps: String, includeApps: Boolean) {
        start(configUrl, apps, includeApps, false)
    }

    fun start(configUrl: String, apps: String, includeApps: Boolean, direct: Boolean) {
        if (apps.isNotEmpty()) {
            a_2.b_4[apps] = System.currentTimeMillis()
        }
    }

    fun stop() {
        a_2.b_4.clear()
    }
}
