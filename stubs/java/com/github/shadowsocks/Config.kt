// Stand-in for the shadowsocks core's config: its log tag and the saved list of proxied apps.
package com.github.shadowsocks

import android.content.Context
import com.github.shadowsocks.e.h
import org.json.JSONArray

object Config {
    fun tag(): String = "shadowsocks"

    fun appList(context: Context): String = h.a(context, "shadowsocks").b("proxy_apps", "[]")

    fun saveAppList(context: Context, apps: JSONArray) {
        h.a(context, "shadowsocks").a("proxy_apps", apps.toString())
    }
}
