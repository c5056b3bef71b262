/*
 * Builds a JSON body of requested paths, posts it to the mini program config service and wraps the
 * reply in an ApiResult. buildRequestBody makes the body and fetchWXMiniProgramConfig sends it, so
 * callers normally use only the latter. Every outcome, thrown exceptions included, becomes a
 * success or an error result rather than escaping.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.network.result.ApiResult
import com.galtenor.kxqp.network.result.ResultHelper
import com.galtenor.kxqp.ui.data.model.WXMiniProgramConfig
import com.galtenor.user.account.util.ApiConfig
import com.galtenor.kxqp.network.client.HttpClientFactory
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class MiniProgramRepository private constructor() {

  companion object {
    fun getInstance(): MiniProgramRepository {
      return SingletonHolder.getInstance()
    }
  }

  /**
   * Each argument, including null, is appended to an array under "key" in call order. For example,
   * ("a", "b") gives {"key":["a","b"]}. With no arguments nothing is built and the body is an
   * empty string, still labelled as JSON.
   */
  fun buildRequestBody(vararg path: String?): RequestBody {
    var jsContent = ""
    val jsonObject = JSONObject()
    val jsonArray = JSONArray()
    if (path.isNotEmpty()) {
        path.forEach {
            jsonArray.put(it)
      }
      try {
          jsonObject.put("key", jsonArray)
      } catch (e: Exception) {
          e.printStackTrace()
      }
      jsContent = jsonObject.toString()
    }
    LogUtil2.i("SiYuRepository", "getRequestBody: jsContent  $jsContent")
    return jsContent.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
  }

  fun fetchWXMiniProgramConfig(context: Context, vararg path: String?): ApiResult<WXMiniProgramConfig> {
    // A new client is created on every call, with caching on and both timeout values set to 10000.
    val client = HttpClientFactory.create(context, timeout = 10000, connectTimeout = 10 * 1000,
        useCache = true, apiBaseUrl = ApiConfig.apiBaseUrl)
    return try {
        val requestBody = buildRequestBody(*path)
        val response = client.post(requestBody).execute()
        if (response.isSuccessful) {
            val body = response.body()
            // Only a body code of 1 counts as success, and body.data is passed on even if it is
            // null.
            if (body != null && body.code == 1) {
                ResultHelper.success(body.data)
            } else {
                // A null body or null msg throws here, and the catch below turns that into an
                // error carrying the exception text.
                ResultHelper.error(body?.msg!!)
            }
        } else {
          // HTTP-level failures carry the status code and message from the response.
          ResultHelper.error(response.code(),response.message())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ResultHelper.error(e.toString())
    }
  }

  private object SingletonHolder {
    private val instance = MiniProgramRepository()
    fun getInstance(): MiniProgramRepository {
      return SingletonHolder.instance
    }
  }

}
