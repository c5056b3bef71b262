/*
 * Carries one incoming push as title, body and raw data. It also offers two JSON helpers: one
 * parses a deeplink payload into DeeplinkInfo, the other builds a token report string from a
 * PushPlatform.
 */
package com.android.push.core

import android.util.Log
import com.google.gson.Gson
import org.json.JSONObject

data class PushMessage(val platform: String, private val passThrough: Boolean = false) {
    var title: String? = null
    var body: String? = null
    var data: String? = null

    companion object {
        /**
         * Created on the first parse and reused for every later one.
         */
        private val gsonLazy = lazy { Gson() }

        fun parseDeeplink(data: String?): DeeplinkInfo? {
            return try {
                // Null, blank or unparsable input all give null; parse errors are only logged.
                if (!data.isNullOrBlank()) {
                    gsonLazy.value.fromJson(data, DeeplinkInfo::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e("PushMessage", "parseDeeplink: $e")
                null
            }
        }

        fun toReportJson(
            msgUniqueId: String,
            pkgName: String,
            pushPlatform: PushPlatform
        ): String {
            val data = JSONObject()
            data.put("uqid", msgUniqueId)
            data.put("pkgname", pkgName)
            data.put("manufacturer", pushPlatform.name)
            // JSONObject.put removes the key when the value is null, so a report for a platform
            // with no token has no push_id.
            data.put("push_id", pushPlatform.token)
            data.put("push_version", pushPlatform.version)
            return data.toString()
        }
    }
}
