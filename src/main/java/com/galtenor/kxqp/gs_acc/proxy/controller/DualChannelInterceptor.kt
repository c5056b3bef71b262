/*
 * Starts the dual-channel service when DualChanServiceHelper finds a dual channel for the
 * request's package, and in every case passes the unchanged request on through switchProxy.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller

import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper

object DualChannelInterceptor : Controller.Interceptor {
    override fun intercept(controller: Controller): Controller.Response {
        val request = controller.request()
        //如果支持双通道，则进行初始化
        if (DualChanServiceHelper.getDualChannel(request?.pkgName()) != null) {
            DualChanServiceHelper.startDualChanService()
        }
        return controller.switchProxy(controller.request())
    }
}
