/*
 * Gates a launch request on a per-package JSON setting read from AppRepository. When there is no
 * setting, the JSON is malformed, or it has no dialog text or a usable type, the request is passed
 * on unchanged. Otherwise a dialog is shown on the UI thread, and its buttons decide what happens.
 * Continue or confirm emits the request. Return completes the stream without emitting. The browser
 * button dismisses the dialog and opens a page. The observer and request are captured by the
 * button listeners, so the stream's outcome is deferred until a button is pressed.
 */
package com.galtenor.kxqp.gs.interceptor

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Function
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galtenor.kxqp.gs_acc.AppRepository
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request
import com.galtenor.kxqp.ui.dialog.CustomDialogFragment
import com.cyreno.rapid.R
import org.json.JSONObject

/**
 * Used as an RxJava mapping function: each request becomes a source whose check runs only when
 * something subscribes to it.
 */
class PiracyControlInterceptor : Function<Request, ObservableSource<Request>> {
    override fun apply(t: Request): ObservableSource<Request> {
        return PiracyCheckSource(t, this)
    }

    class PiracyCheckSource(
        private val request: Request,
        private val interceptor: PiracyControlInterceptor
    ) : ObservableSource<Request> {
        /**
         * Runs on the subscriber's thread; every path ends in onNext, in a dialog whose buttons
         * signal later, or in the catch block.
         */
        override fun subscribe(observer: Observer<in Request>) {
            val pkg = request.appInfo()?.appPackageName
            var extraBean: AppExtraBean? = null
            if (!pkg.isNullOrEmpty()) {
                extraBean = AppRepository.getInstance(request.context()).getAppExtra(pkg)
            }
            // A missing package name leaves extraBean null, so an app with no package or no stored
            // extra launches without any check.
            if (extraBean == null || TextUtils.isEmpty(extraBean.piracyController)) {
                observer.onNext(request)
                return
            }

            try {
                // Invalid JSON throws here and lands in the catch block, which lets the launch
                // proceed.
                val json = JSONObject(extraBean.piracyController)
                val dialogContent = json.optString("dialogContent")
                var dialogTitle = json.optString("dialogTitle")
                if (TextUtils.isEmpty(dialogTitle)) {
                    dialogTitle = request.context().getString(R.string.piracy_tips)
                }
                // optInt yields 0 when "type" is absent, which fails the 1/2/3 test below, so no
                // dialog is shown.
                val type = json.optInt("type")
                val jumpData = json.optJSONObject("data")
                if (TextUtils.isEmpty(dialogContent) || (type != 1 && type != 2 && type != 3)) {// 没有弹窗、或者 type 值不对 不弹窗
                    observer.onNext(request)
                    return
                }

                // If the context is not a FragmentActivity, the cast throws ClassCastException,
                // which the catch below turns into a normal launch.
                interceptor.showDialog(
                    request.context() as FragmentActivity, dialogContent,
                    dialogTitle,
                    type, jumpData, observer, request
                )
            } catch (ex: Exception) {
                Log.e("PiracyControlFun", "PiracyControllerFunction/ex= " + ex.message)
                ex.printStackTrace()
                observer.onNext(request)
                return
            }
        }

    }


    private fun showDialog(
        activity: FragmentActivity, dialogContent: String,
        dialogTitle: String, type: Int, data: JSONObject?,
        observer: Observer<in Request>, request: Request
    ) {
        // Buttons by type: 2 shows continue plus open browser, 3 shows only return, and 1 reaches
        // the else branch with a single confirm.
        activity.runOnUiThread {
            val appName = request.appInfo()?.appName
            val builder = CustomDialogFragment.Builder()
                .setTitle(dialogTitle)
                .setMessageHtml(dialogContent.replace("__NAME__", appName!!))
            when (type) {
                2 -> {
                    builder.setLeftText(activity.getString(R.string.continue_startup))
                        .setLeftListener {
                            continueStartup(
                                observer, request, it
                            )
                        }
                        .setRightText(activity.getString(R.string.jump_to_browser))
                        .setRightListener {
                            openBrowser(
                                data, this,
                                activity, it
                            )
                        }
                }

                3 -> {
                    builder.setRightText(activity.getString(R.string.return_back))
                        .setRightListener {
                            dismissAndComplete(
                                observer, it
                            )
                        }
                }

                else -> {
                    builder.setRightText(activity.getString(R.string.select_game_confirm))
                        .setRightListener {
                            confirmSelection(
                                observer, request, it
                            )
                        }

                }

            }
            builder.build().show(activity.supportFragmentManager, "PiracyControlFun")
        }

    }

    /**
     * Completing without onNext means downstream never receives the request, so the launch stops
     * here.
     */
    private fun dismissAndComplete(
        observer: Observer<in Request>, it: DialogFragment,
    ) {
        it.dismissAllowingStateLoss()
        observer.onComplete()
    }


    private fun continueStartup(
        observer: Observer<in Request>, request: Request,
        it: DialogFragment
    ) {
        it.dismissAllowingStateLoss()
        observer.onNext(request)
    }

    /**
     * When data is null, the dialog is only dismissed and nothing is opened.
     */
    private fun openBrowser(
        data: JSONObject?, interceptor: PiracyControlInterceptor,
        activity: FragmentActivity, it: DialogFragment
    ) {
        it.dismissAllowingStateLoss()

        if (data != null) {
            val url = data.optString("url")
            if (!TextUtils.isEmpty(url)) { // 存在跳转 url
                interceptor.launchBrowser(activity, url)
            } else {// 使用默认浏览器
                // With no "url" given, this fixed address is used to find which app handles web
                // links by default.
                val baiduUri = "https://www.baidu.com"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(baiduUri))
                val activityInfo = intent.resolveActivityInfo(
                    activity.packageManager,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                if (activityInfo != null && !TextUtils.isEmpty(activityInfo.packageName)) {
                    var pkgName = activityInfo.packageName
                    // A resolution to the "android" package is swapped for "com.android.browser"
                    // before its launch intent is looked up.
                    if ("android" == pkgName) {
                        pkgName = "com.android.browser"
                    }

                    // A non-null launch intent opens that app's own start screen rather than the
                    // fixed address; a null intent or a failed start falls back to the chooser
                    // below.
                    val launchedIntent =
                        activity.packageManager.getLaunchIntentForPackage(pkgName)
                    try {
                        if (launchedIntent != null) {
                            activity.startActivity(launchedIntent)
                        } else {
                            interceptor.launchBrowser(activity, baiduUri)
                        }
                    } catch (ignored: Throwable) {
                        interceptor.launchBrowser(activity, baiduUri)
                    }

                } else {
                    interceptor.launchBrowser(activity, baiduUri)
                }
            }
        }
    }

    private fun confirmSelection(
        observer: Observer<in Request>, request: Request,
        it: DialogFragment
    ) {
        it.dismissAllowingStateLoss()
        observer.onNext(request)
    }

    /**
     * Wraps a view intent for the URL in a system chooser titled with the jump_to_browser string.
     */
    private fun launchBrowser(activity: FragmentActivity, url: String) {
        activity.startActivity(
            Intent.createChooser(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)
                ), activity.getString(R.string.jump_to_browser)
            )
        )
    }
}
