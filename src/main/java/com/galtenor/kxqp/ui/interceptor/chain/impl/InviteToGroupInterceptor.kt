/*
 * Passes the request to the next link without acting on it. A null request is sent on as "", and a
 * null chain returns false.
 */
package com.galtenor.kxqp.ui.interceptor.chain.impl

import androidx.fragment.app.FragmentActivity
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.ui.interceptor.Interceptor2

class InviteToGroupInterceptor(private val activity: FragmentActivity) : Interceptor2<String?> {

    private val tag = "InviteToGroupInterceptor"

    override fun intercept(chain: Interceptor2.Chain<String?>?): Boolean {
        LogUtil2.d(tag, "begin intercept")

        val message = chain?.request() ?: ""

        LogUtil2.d(tag, "next intercept")
        return chain?.proceed(message) ?: false
    }
}
