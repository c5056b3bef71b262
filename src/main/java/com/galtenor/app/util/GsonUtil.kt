/*
 * Static JSON helpers for Java callers, all sharing one Gson instance.
 */
package com.galtenor.app.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun getGson() : Gson {
        return gson
    }

    @JvmStatic
    fun toJson(any : Any) : String? {
        return gson.toJson(any)
    }

    @JvmStatic
    fun <T> fromJson(json : String, classOfT : Class<T>) : T? {
        return gson.fromJson(json, classOfT)
    }

    @JvmStatic
    fun toHashMap(any : Any) : HashMap<String, Any> {
        // Converts by serializing to JSON and parsing back as a map, so nested objects become
        // maps; any exception falls through to an empty map.
        try {
            return gson.fromJson(toJson(any), object : TypeToken<HashMap<String, Any>>(){}.type)
        }catch (e: Exception) {

        }
        return hashMapOf()
    }
}
