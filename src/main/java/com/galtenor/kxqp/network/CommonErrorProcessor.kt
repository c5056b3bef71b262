/*
 * Turns failed Retrofit responses into error Response values and reacts to 401 by either sending
 * the user straight to login or showing a confirm dialog that offers login. Both paths log out an
 * account that is still logged in, with reason "tokenInvalid". Only one dialog is kept at a time:
 * it is created only when none exists and is cleared in its dismiss listener, which also closes a
 * UserInfoEditActivity behind it.
 */
package com.galtenor.kxqp.network

import androidx.fragment.app.FragmentActivity
import com.galtenor.app.util.AccountUtil
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.network.contract.ErrorProcessor
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.UserInfoEditActivity
import com.galtenor.kxqp.ui.dialog.ConfirmDialog
import com.galtenor.kxqp.util.UserManager
import com.cyreno.rapid.R
import com.zero.support.common.ActivityStack
import retrofit2.Call
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CommonErrorProcessor : ErrorProcessor {

    private val logTag = "CommonErrorProcessorImpl"
    private var loginDialog: ConfirmDialog? = null

    // 收到 401 时直接跳转登录页面的接口路径
    private val blockedPaths: ArrayList<String> by lazy {
        arrayListOf(
            "/jifeng/user/anti-addic",      // 防沉迷接口
        )
    }

    override fun <T> processErrorResponse(call: Call<Response<T>>, response: retrofit2.Response<Response<T>>): Response<T> {
        LogUtil2.logDebug(logTag, "code=${response.code()}, path=${call.request().url.encodedPath}")
        when (response.code()) {
            401 -> {
                // Paths listed in blockedPaths (exact encodedPath match, query excluded) go
                // directly to login; all other paths get the dialog.
                if (isWhitelistedPath(call)) {
                    jumpToLogin()
                } else {
                    showLoginDialog()
                }
                return Response.error(401, "", IOException("token失效或者没有token"))
            }

            else -> {
                val body = response.body()
                // Non-401 failures reuse the code and message from the parsed body when there is
                // one; a missing body becomes code -99.
                return body?.run { Response.error(code(), message(), IOException(message())) }
                    ?: Response.error(-99, "服务器错误", IOException("服务器错误"))
            }
        }
    }

    private fun <T> isWhitelistedPath(call: Call<Response<T>>): Boolean {
        val path = call.request().url.encodedPath
        return path in blockedPaths
    }

    private fun showLoginDialog() {
        LogUtil2.logDebug(logTag, "showLoginDialog")
        // The dialog is shown only when the current activity is a FragmentActivity; otherwise only
        // the logout happens.
        val context = ActivityStack.currentActivity()
        val isLogin = UserManager.isLoggedIn()
        if (isLogin) {
            AccountUtil.logoutAccount(context, "tokenInvalid")
        }

        if (context is FragmentActivity) {
            if (loginDialog == null) {
                // While a dialog exists, later 401s reuse it and only update its message.
                loginDialog = ConfirmDialog(context.supportFragmentManager).apply {
                    setOnConfirmListener {
                        it.dismiss()
                        jumpToLogin()
                    }.setOnCancelListener {
                        it.dismiss()
                    }.setOnDismissListener {
                        loginDialog = null
                        finishIfUserInfoEdit(context)
                    }
                }
            }

            loginDialog?.let { dialog ->
                val scope = CoroutineScope(Dispatchers.Main)
                // The choice uses the login state read before the logout above: force_off_line if
                // the user was logged in, otherwise function_need_login.
                val message = if (isLogin)
                    context.resources.getString(R.string.force_off_line)
                else
                    context.resources.getString(R.string.function_need_login)

                dialog.setMessage(message)

                if (!(dialog.getDialog()?.isShowing ?: false)) {
                    dialog.show2()
                }
            }
        }
    }

    private fun jumpToLogin() {
        // Nothing happens unless the top activity is a FragmentActivity; the login setup is then
        // posted to the main thread.
        val context = ActivityStack.topActivity()
        LogUtil2.logDebug(logTag, "jumpLogin activity=${context?.componentName?.className}")
        if (context is FragmentActivity) {
            if (UserManager.isLoggedIn()) {
                AccountUtil.logoutAccount(context, "tokenInvalid")
            }
            ThreadPools.runOnMainThread {
                AccountUtil.initLoginCallbacks(context)
            }
        }
    }

    private fun finishIfUserInfoEdit(activity: FragmentActivity) {
        if (activity is UserInfoEditActivity) {
            activity.finish()
        }
    }
}
