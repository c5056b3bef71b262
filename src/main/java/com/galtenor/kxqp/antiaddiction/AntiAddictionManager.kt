/*
 * Checks real-name verification through RealNameRepository. When the user is not verified, it
 * shows RealNameDialog and submits the entered name and ID number. Network calls run on
 * ThreadUtils background threads, and each callback or dialog step is posted to the main thread.
 * The verification label is cached in the "sp_config" preferences and sent to BiLogger as a public
 * parameter. The single instance is created lazily from the application context.
 */
package com.galtenor.kxqp.antiaddiction

import android.app.Activity
import android.content.Context
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.statistics.BiLogger
import com.galtenor.kxqp.ui.ranking.RealNameRepository
import com.galtenor.kxqp.util.RealNameDialog
import com.galtenor.kxqp.util.UserManager
import com.galtenor.user.account.util.ThreadUtils
import java.util.HashMap

/**
 * 统一处理防沉迷相关的业务、存储及实名弹窗交互。
 */
class AntiAddictionManager private constructor(context: Context) {

    /**
     * Only the application context is kept, so the singleton holds no Activity.
     */
    private val appContext: Context = context.applicationContext
    private val authService: RealNameRepository = RealNameRepository.getInstance()

    /**
     * The callback gets STATUS_VERIFIED with the info when the user is already verified. Otherwise
     * it gets STATUS_UNVERIFIED with null, then STATUS_VERIFIED_CALLBACK after a successful
     * submission in the dialog.
     */
    fun verifyRealName(
        token: String?,
        activity: Activity,
        page: String,
        callback: (status: Int, info: AntiAddictionInfo?) -> Unit
    ) {
        ThreadUtils.runInBackground {
            checkVerifiedStatus(token, activity, callback, page)
        }
    }

    fun checkStatus(context: Context) {
        ThreadUtils.runInBackground {
            // 本地无实名状态缓存且已登录时才拉取
            if (loadVerifyStatus(context).isEmpty() && UserManager.isLoggedIn()) {
                val response =
                    authService.fetchAntiAddictionInfo(null, context)
                if (response.isSuccessful && response.data() != null) {
                    val info = response.data()
                    saveVerifyStatus(context, info)
                }
            }

            // The cache is read again because the fetch above may have just filled it; an empty
            // label is never sent to BiLogger.
            if (loadVerifyStatus(context).isNotEmpty()) {
                BiLogger.setPublicParam("and_name_authentication_status", loadVerifyStatus(context))
            }
        }
    }

    fun saveVerifyStatus(context: Context, info: AntiAddictionInfo) {
        // Not verified is checked before age, so age only matters for verified users; e.g.
        // verified at age 17 is stored as the minor label, and at 18 as the adult label.
        val status = when {
            info.isVerified.not() -> "未实名"
            info.age < 18 -> "未成年人"
            else -> "成年人"
        }
        // One key holds the label, so a later save replaces an earlier one.
        SpUtils.getInstance(context, "sp_config").commitString(SP_KEY_REAL_NAME_AUTH_STATUS, status)
    }

    private fun loadVerifyStatus(context: Context): String {
        return SpUtils.getInstance(context, "sp_config")
            .getString(SP_KEY_REAL_NAME_AUTH_STATUS, "")
    }

    /**
     * Runs on a background thread; a failed request and an unverified user both lead to the dialog
     * path.
     */
    private fun checkVerifiedStatus(
        token: String?,
        activity: Activity,
        callback: (Int, AntiAddictionInfo?) -> Unit,
        page: String
    ) {
        val response = authService.fetchAntiAddictionInfo(token, activity)
        if (response.isSuccessful && response.data().isVerified) {
            ThreadUtils.runOnMainThread {
                notifyVerified(callback, response)
            }
        } else {
            ThreadUtils.runOnMainThread {
                promptAuthentication(callback, activity, token, page)
            }
        }
    }

    private fun notifyVerified(
        callback: (Int, AntiAddictionInfo?) -> Unit,
        response: Response<AntiAddictionInfo>
    ) {
        callback.invoke(STATUS_VERIFIED, response.data())
    }

    /**
     * The caller learns of the unverified state before the dialog opens, and the dialog's submit
     * lambda passes the same callback on to submitVerification.
     */
    private fun promptAuthentication(
        callback: (Int, AntiAddictionInfo?) -> Unit,
        activity: Activity,
        token: String?,
        page: String
    ) {
        callback.invoke(STATUS_UNVERIFIED, null)
        RealNameDialog.getInstance().showDialog(activity) { realName, idNumber ->
            submitVerification(activity, realName, idNumber, token, page, callback)
        }
    }

    private fun submitVerification(
        activity: Activity,
        realName: String,
        idNumber: String,
        token: String?,
        page: String,
        callback: (Int, AntiAddictionInfo?) -> Unit
    ) {
        // Reports the send event before the request and the server result after it, with the
        // response message as the failure reason.
        ThreadUtils.runInBackground {
            val map = HashMap<String, String>()
            map["current_page"] = page
            map["content_type"] = "实名认证"
            map["current_situation"] = "调用发送api"
            map["is_succeed"] = "成功"
            BiAction.reportSendContent(map)

            val response = authService.verifyRealName(
                realName,
                idNumber,
                activity
            )

            val map1 = HashMap<String, String>()
            map1["current_page"] = page
            map1["content_type"] = "实名认证"
            map1["current_situation"] = "收到服务端回调"
            map1["is_succeed"] = if (response.isSuccessful) "成功" else "失败"
            if (!response.isSuccessful) {
                map1["failure_reason"] = response.message()
            }
            BiAction.reportSendContent(map1)
            // A successful verify call is not enough: the info is fetched again, and only a
            // verified result closes the dialog and reports success.
            if (response.isSuccessful) {
                val infoResponse = authService.fetchAntiAddictionInfo(token, activity)
                if (infoResponse.isSuccessful && infoResponse.data().isVerified) {
                    ThreadUtils.runOnMainThread {
                        notifySuccess(callback, infoResponse)
                    }
                    // Returning here means the failure path below runs only when verify failed or
                    // the refetched info was not verified.
                    return@runInBackground
                }
            }
            LogUtil2.d(TAG, "real name verify failed")
            // On failure the dialog stays open; it records the failed attempt and shows the verify
            // response's message.
            ThreadUtils.runOnMainThread {
                showVerifyFailure(activity, response)
            }
        }
    }

    private fun notifySuccess(
        callback: (Int, AntiAddictionInfo?) -> Unit,
        response: Response<AntiAddictionInfo>
    ) {
        callback.invoke(STATUS_VERIFIED_CALLBACK, response.data())
        RealNameDialog.getInstance().dismissDialog()
    }

    private fun showVerifyFailure(
        activity: Activity,
        response: Response<*>
    ) {
        RealNameDialog.getInstance().recordFailedCommit(activity)
        RealNameDialog.getInstance().showMessageOrFailure(activity, response.message())
    }

    companion object SingletonAccessor {

        private const val TAG = "AntiAddictionManager"
        private const val SP_KEY_REAL_NAME_AUTH_STATUS = "sp_key_real_name_auth_status"

        /**
         * Status codes passed as the callback's first argument.
         */
        const val STATUS_UNVERIFIED = 0
        const val STATUS_VERIFIED = 1
        const val STATUS_VERIFIED_CALLBACK = 2

        @Volatile
        private var instance: AntiAddictionManager? = null

        /**
         * Double-checked locking on the volatile instance. Only the first call's context is used;
         * contexts passed in later calls are ignored.
         */
        fun obtain(context: Context): AntiAddictionManager {
            return instance ?: synchronized(this) {
                instance ?: create(context).also { instance = it }
            }
        }

        private fun create(context: Context): AntiAddictionManager {
            return AntiAddictionManager(context)
        }
    }
}
