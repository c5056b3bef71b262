/*
 * Asks the server to pre-check the proxy IP setup for a game. It starts from the common request
 * parameters and adds the SDK level, the package and the IP info sections. The JSON is posted and
 * the encoded reply is decoded with Base64XorUtil. The code, msg and data fields of the decoded
 * reply are then read. Every path returns a Response, with -99 for an empty reply or any
 * exception.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import android.os.Build
import com.galtenor.app.util.Base64XorUtil
import com.galtenor.app.util.GsonUtil
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.data.model.ProxyServerCheckRequest
import com.galtenor.kxqp.ui.data.model.ProxyServerCheckResult
import com.galtenor.kxqp.util.ApiUrls
import com.galtenor.kxqp.util.NetUtils
import com.google.gson.Gson
import org.json.JSONObject

class ProxyServerRepository private constructor() {

    fun checkProxyServer(context: Context, param: ProxyServerCheckRequest): Response<ProxyServerCheckResult> {
        try {
            val jsonObject = NetUtils.getCommonParams(context)
            // The device SDK level is sent as a string, e.g. "33".
            jsonObject.put("api", Build.VERSION.SDK_INT.toString())
            jsonObject.put("gamePkg", param.gamePkg)
            // gameIpInfo is always sent. Each section is turned into JSON by Gson and reparsed, so
            // it nests as an object rather than a quoted string.
            jsonObject.put("gameIpInfo", JSONObject(GsonUtil.toJson(param.gameIpInfo)))
            // The login, download and special sections are added only when their check flags on
            // the request say so.
            if (param.loginToCheck()) {
                jsonObject.put("loginIpInfo", JSONObject(GsonUtil.toJson(param.loginIpInfo)))
            }
            if (param.downloadToCheck()) {
                jsonObject.put("downloadIpInfo", JSONObject(GsonUtil.toJson(param.downloadIpInfo)))
            }
            if (param.specialToCheck()) {
                jsonObject.put("specialIpInfo", JSONObject(GsonUtil.toJson(param.specialIpInfo)))
            }
            val data = NetUtils.post(ApiUrls.ipPrecheckUrl, jsonObject.toString())
            // A null or empty reply gives -99 with no message.
            if (data.isNullOrEmpty()) {
                return Response.error(-99)
            }
            val jsonResult = Base64XorUtil.decodeXor(data, "utf-8")
            val jsonObj = JSONObject(jsonResult)
            // optInt yields 0 when "code" is missing, so a reply without a code takes the success
            // branch.
            val code: Int = jsonObj.optInt("code")
            val msg: String = jsonObj.optString("msg")
            if (code == 0) {
                // If "data" is absent, assigning null to this non-null type throws, and the catch
                // returns -99.
                val dataJson: JSONObject = jsonObj.optJSONObject("data")
                return Response.success(Gson().fromJson(dataJson.toString(), ProxyServerCheckResult::class.java))
            } else {
                return Response.error(code, msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Response.error(-99, e)
        }
    }

    companion object {
        fun getInstance(): ProxyServerRepository {
            return SingletonHolder.getInstance()
        }
    }

    private object SingletonHolder {
        private val instance = ProxyServerRepository()
        fun getInstance(): ProxyServerRepository {
            return SingletonHolder.instance
        }
    }

}
