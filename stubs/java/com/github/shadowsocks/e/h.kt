// Stand-in for the shadowsocks core's obfuscated key-value store, over SharedPreferences.
package com.github.shadowsocks.e

import android.content.Context
import android.content.SharedPreferences

class h private constructor(private val prefs: SharedPreferences) {
    fun a(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun b(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue

    companion object {
        @JvmStatic
        fun a(context: Context, name: String): h = h(context.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
