/*
 * Logs each call, then forwards the request unchanged through switchProxy and returns that
 * response rebuilt with newBuilder().build(). A null controller throws at the !! before any switch
 * happens.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.gs_acc.util.TextUtil

internal object BiProxyStartInterceptor : Controller.Interceptor {
    const val TAG = "BiProxyStartInterceptor"
    override fun intercept(controller: Controller?): Controller.Response {
        LogUtil2.d(TAG, "NEW_GAME_ACC BiProxyStartInterceptor/intercept ")
        val request = controller?.request()
        val pkg = request?.pkgName()
        val gameRegionBean = request?.gameReginBean()
        val onNode = TextUtil.isEmpty(pkg)
        return controller!!.switchProxy(request).newBuilder().build()
    }
}
