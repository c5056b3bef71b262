/*
 * Fetches test proxy settings from the server: either one proxy by numeric id, or the game,
 * download and login set for a feedback id, each wrapped in a Response. Both methods post the
 * common params plus one id, decode the answer with Base64XorUtil, read code and msg, and parse
 * data with Gson on code 0. Every failure becomes a Response error rather than a thrown exception,
 * so callers only inspect the Response.
 */
package com.galtenor.kxqp.ui.test.remote

import android.content.Context
import com.galtenor.app.util.Base64XorUtil
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.test.bean.TestFeedbackProxyBean
import com.galtenor.kxqp.ui.test.bean.TestProxyBean
import com.galtenor.kxqp.util.ApiUrls
import com.galtenor.kxqp.util.NetUtils
import com.google.gson.Gson
import org.json.JSONObject

/**
 * 测试代理仓库
 * 负责执行网络请求逻辑
 */
class TestProxyRepository private constructor() {

    /**
     * A single shared instance, created lazily by the holder object on the first getInstance call.
     */
    companion object {
        /**
         * 获取单例实例
         */
        fun getInstance() = SingletonHolder.instance
    }

    /**
     * 单例持有者
     */
    private object SingletonHolder {
        val instance = TestProxyRepository()
    }

    /**
     * 获取代理信息
     * @param context 上下文
     * @param ipid 代理ID
     */
    fun fetchProxy(context: Context, ipid: Int): Response<TestProxyBean> {
        return try {
            val params = NetUtils.getCommonParams(context)
            params.put("ipid", ipid)
            
            // The base address comes from the netacc.server system property when it is set, else
            // from the built-in default.
            val result = NetUtils.post(System.getProperty("netacc.server", "https://data.app-service.example/") + "dload/dloadbyid", params.toString())
            
            if (result.isNullOrEmpty()) {
                // A null or empty body is reported as code -99 with no message.
                Response.error(-99)
            } else {
                val decodedStr = Base64XorUtil.decodeXor(result, "utf-8")
                val json = JSONObject(decodedStr)
                val code = json.optInt("code")
                val msg = json.optString("msg")
                
                // Code 0 means success; any other code goes back to the caller together with the
                // server's msg.
                if (code == 0) {
                    val dataObj = json.optJSONObject("data")
                    // optJSONObject returns null when data is absent, so toString throws and the
                    // catch below turns it into a -99 error.
                    val bean = Gson().fromJson(dataObj.toString(), TestProxyBean::class.java)
                    Response.success(bean)
                } else {
                    Response.error(code, msg)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Response.error(-99, e)
        }
    }

    /**
     * 获取反馈代理信息
     * @param context 上下文
     * @param feedbackId 反馈ID
     */
    fun fetchFeedbackProxy(context: Context, feedbackId: String): Response<TestFeedbackProxyBean> {
        return try {
            val params = NetUtils.getCommonParams(context)
            params.put("feedbackId", feedbackId)
            
            // 使用 ApiUrls.baseUrl
            val url = ApiUrls.baseUrl + "boost/getfeedbackproxys"
            val result = NetUtils.post(url, params.toString())
            
            if (result.isNullOrEmpty()) {
                Response.error(-99)
            } else {
                val decodedStr = Base64XorUtil.decodeXor(result, "utf-8")
                val json = JSONObject(decodedStr)
                val code = json.optInt("code")
                val msg = json.optString("msg")
                
                if (code == 0) {
                    val dataObj = json.optJSONObject("data")
                    val bean = Gson().fromJson(dataObj.toString(), TestFeedbackProxyBean::class.java)
                    Response.success(bean)
                } else {
                    Response.error(code, msg)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Response.error(-99, e)
        }
    }
}
