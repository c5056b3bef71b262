/*
 * The payment page's script reaches this object under the name "zmpayment", which
 * PaymentWebActivity registers. getUserInfo and getToken forward to UserSessionDelegate using the
 * context given at construction. finish closes the hosting activity. The companion helpers unwrap
 * ContextWrapper chains to find an Activity and check that it is not finishing or destroyed.
 */
package com.mibelor.payment.h5

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.JavascriptInterface

class JavascriptBridge(private val context: Context) : UserSessionProvider {
    // the page's script calls these without arguments; the page's own context is passed on
    @JavascriptInterface
    fun getUserInfo(): String = getUserInfo(context)

    @JavascriptInterface
    fun getToken(): String = getToken(context)

    override fun getUserInfo(context: Context): String {
        return UserSessionDelegate.getUserInfo(context)
    }

    override fun getToken(context: Context): String {
        return UserSessionDelegate.getToken(context)
    }

    @JavascriptInterface
    fun finish() {
        val activity = findActivity(context)
        if (isActivityAlive(activity)) {
            activity?.finish()
        }
    }

    companion object COMPANION {

        /**
         * Recurses through baseContext until it reaches an Activity or a context that is not a
         * wrapper. A theme wrapper around an Activity yields that Activity; an application context
         * yields null.
         */
        fun findActivity(context: Context?): Activity? {
            if (context == null) return null
            return when (context) {
                is Activity -> context
                is ContextWrapper -> findActivity(context.baseContext)
                else -> null
            }
        }

        fun isActivityAlive(activity: Activity?): Boolean {
            // isDestroyed is read only after the null check, so a null activity simply gives
            // false.
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }
    }
}
