/*
 * Logs the package and forwards the current request, rebuilt unchanged, to controller.switchProxy.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller

object RefreshConnectInterceptorV2 : Controller.Interceptor {

    const val TAG = "RefreshConnectInterceptorV2"

    override fun intercept(controller: Controller?): Controller.Response {
        // Throws if controller is null.
        val newBuilder = controller!!.request().newBuilder()
        val pkg = controller.request()?.pkgName()
        LogUtil2.d(TAG, "NEW_GAME_ACC RefreshConnectInterceptorV2/intercept pkg=${pkg}, "
                + " disAcc ="
                + false)

        return controller.switchProxy(newBuilder.build())
    }
}
