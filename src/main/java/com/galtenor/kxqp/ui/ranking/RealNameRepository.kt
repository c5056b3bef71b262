/*
 * Handles anti-addiction lookups and real-name verification for the current device and account.
 * fetchAntiAddictionInfo sends plain JSON, while verifyRealName and checkAdultStatus encrypt their
 * JSON with AesEncryptor first. The outcomes of verification and the adult check are stored
 * through putRealNameState. That method picks an account-level or device-level preference key
 * depending on whether the account is ready.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import android.util.Log
import com.android.app.util.phone.PhoneInfo2
import com.galtenor.kxqp.antiaddiction.AntiAddictionInfo
import com.galtenor.kxqp.data.ObjectVar
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.util.UserManager
import com.galtenor.user.account.crypto.AesEncryptor
import com.galtenor.user.account.util.AccountStore
import org.json.JSONObject

class RealNameRepository private constructor() {

    fun fetchAntiAddictionInfo(gamePkg: String?, context: Context): Response<AntiAddictionInfo> {
        // The global package is set before the request, so it changes even when the call fails;
        // null becomes "".
        ObjectVar.gamePkg = gamePkg ?: ""
        return try {
            val jsonBody = JSONObject().apply {
                put("pkg", gamePkg ?: "")
                put("aid", PhoneInfo2.getAndroidId(context))
                put("rid", AccountStore.getChannelId(context))
            }
            val body = NetworkJsonHolder.jsonToRequestBody(jsonBody)
            val response = NetworkJsonHolder.getApiService().getAntiAddictionInfo(body).execute().body()
            if (response != null && response.isSuccessful()) {
                Response.success(response.data())
            } else {
                // The error code comes from the body when present, else -99 with a null message.
                Response.error(response?.code() ?: -99, response?.message());
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Response.error(-99, e)
        }
    }

    /**
     * 提交实名信息
     * @param name 姓名
     * @param idCard 身份证号
     * @param context 上下文
     * @return 实名结果
     */
    fun verifyRealName(name: String, idCard: String, context: Context): Response<String> {
        var response: Response<String>
        // This starts false so that an exception or failed reply records "not verified" in the
        // finally block.
        var myNameAuthSuccess = false
        try {
            // 1. 构建JSON请求体
            val jsonBody = JSONObject().apply {
                put("name", name)
                put("idCard", idCard)
                put("aid", PhoneInfo2.getAndroidId(context))
                put("rid", AccountStore.getChannelId(context))
            }

            // 2. 加密JSON数据
            val encryptedData = AesEncryptor.encrypt(jsonBody.toString())

            // 3. 将加密后的字符串转换为RequestBody
            val body = NetworkJsonHolder.stringToRequestBody(encryptedData)

            // 4. 发送请求
            val realResponse = NetworkJsonHolder.getApiService().verifyRealName(body).execute().body()
            if (realResponse != null && realResponse.isSuccessful && realResponse.data() != null) {
                val code = realResponse.code()
                val message = realResponse.message()
                val realData = realResponse.data()
                // Success needs code 0 and realNameSuccess(). The reply data is then sent back to
                // the caller as a JSON string built by Gson.
                myNameAuthSuccess = code == 0 && realData != null && realData.realNameSuccess()
                if (myNameAuthSuccess) {
                    response = Response.success(NetworkJsonHolder.getGson().toJsonTree(realResponse.data()).toString())
                } else {
                    response = Response.error(code, message)
                }
            } else {
                response = Response.error(-99)
                myNameAuthSuccess = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            response = Response.error(-99, e)
        } finally {
            // The finally block runs on every path, exceptions included, so stored state always
            // matches the result returned below. sp_config gets 成年人 on success and 未实名 otherwise.
            putRealNameState(context, myNameAuthSuccess)
            val mewStatus = if (myNameAuthSuccess) "成年人" else "未实名"
            SpUtils.getInstance(context, "sp_config")
                .commitString("sp_key_real_name_auth_status", mewStatus)
        }
        return response
    }

    /**
     * The account key is written when AccountStore reports the account ready, otherwise the device
     * key. Each call updates only one of the two.
     */
    private fun putRealNameState(context: Context, isAdult: Boolean) {
        // 更新实名状态到本地SP
        if (AccountStore.isAccountReady(context)) {
            SpUtils.getInstance(context, "sp_total_info").putBoolean("SP_KEY_ACCOUNT_REAL_NAME_STATE", isAdult)
        } else {
            SpUtils.getInstance(context, "sp_total_info").putBoolean("SP_KEY_DEV_REAL_NAME_STATE", isAdult)
        }
    }

    /**
     * 检查用户是否已经完成实名认证
     * @param context 上下文
     */
    fun checkAdultStatus(context:Context) {
        // With no logged-in user it returns without a request, leaving stored state unchanged.
        if (!UserManager.isLoggedIn()) {
            return
        }
        try {
            // 1. 构建请求体
            val jsonBody = JSONObject().apply {
                put("aid", PhoneInfo2.getAndroidId(context))
                put("rid", AccountStore.getChannelId(context))
            }

            // 2. 加密JSON数据
            val encryptedData = AesEncryptor.encrypt(jsonBody.toString())

            val body = NetworkJsonHolder.stringToRequestBody(encryptedData)

            // 3. 发送请求
            val checkResponse = NetworkJsonHolder.getApiService().checkAdult(body).execute().body()

            // 4. 处理响应
            if (checkResponse != null && checkResponse.isSuccessful && checkResponse.data() != null) {
                val adultInfo = checkResponse.data()
                adultInfo?.let {
                    // isVerified is stored under the same flag that verifyRealName writes.
                    putRealNameState(context,adultInfo.isVerified)
                }
            }
        } catch (e: Exception) {
            // 5. 错误处理
            Log.e("RealNameRepository", Log.getStackTraceString(e))
        }
    }


    companion object {
        fun getInstance(): RealNameRepository {
            return SingletonHolder.getInstance()
        }
    }

    private object SingletonHolder {
        private val instance = RealNameRepository()
        fun getInstance(): RealNameRepository {
            return SingletonHolder.instance
        }
    }

}
