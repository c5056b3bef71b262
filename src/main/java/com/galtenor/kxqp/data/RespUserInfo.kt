/*
 * Supplies the text to sign for a user-info response. generateSign parses the raw JSON and returns
 * the data.userInfo object re-serialized as a compact JSON string, while the userInfo field holds
 * a parsed user.
 */
package com.galtenor.kxqp.data

import android.util.Log
import com.galtenor.kxqp.network.result.ISignResponse
import com.google.gson.JsonParser

/***
 * 从返回结果中，取出data.userInfo字段的json用于签名
 */
class RespUserInfo : ISignResponse() {
    var userInfo: UserInfo? = null
    /**
     * Blank input, a missing data or userInfo object, or any parse or type error all yield an
     * empty string, and errors are also logged.
     */
    override fun generateSign(resp: String?): String {
        if (resp.isNullOrBlank()) return ""
        try {
            return resp.let {
                val parse = JsonParser().parse(it)
                val getInfoObj = parse.asJsonObject.getAsJsonObject("data")
                getInfoObj?.getAsJsonObject("userInfo")?.toString()?.let { sign -> sign } ?: ""
            }
        } catch (e: Exception) {
            Log.e("UserInfo", "generateSign: $e")
            return ""
        }
    }
}
