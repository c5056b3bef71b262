/*
 * When a request asks to refresh the game node and has both a package and a game region bean, this
 * switches the proxy process directly on local port "11081". It also updates the load target,
 * saves the out info, and returns a state-1 response without calling switchProxy. Any other
 * request is passed to controller.switchProxy unchanged. The handled path also reports the end
 * through BiProxyEndInterceptor before it returns.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.text.TextUtils
import android.util.Log
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms
import com.galtenor.kxqp.gs_acc.helper.ReginHelper
import com.galtenor.kxqp.gs_acc.manager.ProcessManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.gs_acc.util.OurPlayNativeVpnHelper

object RefreshGameInterceptor : Controller.Interceptor {

    const val TAG = "RefreshGameInterceptor"

    override fun intercept(controller: Controller?): Controller.Response {
        LogUtil2.d(TAG, "SWITCH_IP NEW_GAME_ACC RefreshGameInterceptor/intercept ")
        val request = controller?.request()
        // A null request counts as no refresh, so it goes to the switchProxy path at the end.
        val isRefreshConnect = request?.getRefreshGameNode() ?: false
        val pkg = request?.pkgName() ?: ""
        val configBean = request?.gameReginBean()
        LogUtil2.e(
            TAG,
            "SWITCH_IP NEW_GAME_ACC RefreshGameInterceptor/intercept configBean $configBean   pkg  $pkg  refreshGameNode $isRefreshConnect   req?.refreshGameNode? ${request?.getRefreshGameNode()} "
        )
        var isHandled = false
        if (isRefreshConnect && !TextUtils.isEmpty(pkg) && configBean != null) {
            request?.run {
                Log.i(
                    "GameProxyInterceptorV2",
                    "SWITCH_IP NEW_GAME_ACC RefreshGameInterceptor/intercept()  ip:${configBean.ip} port:${configBean.port} killGoogleAffinity:${killGoogleAffinity()} thread:${Thread.currentThread()} pkg:${pkgName()}"
                )
                //切换进程
                val switchProcess = ProcessManager.switchProcess(
                    SwitchProxyRequest.Builder().context(context())
                        .dAreaBean(dAreaBean())
                        .downloadBean(downloadAreaBean())
                        .killGoogleAffinity(killGoogleAffinity())
                        .reginBean(configBean)
                        .pkg(pkgName())
                        .localPort("11081")
                        .tempUseVip(tempUseVip())
                        .build()
                )

                // loadTarget must be set before switchLoadTarget, which receives it as its
                // argument.
                ReginHelper.loadTarget = ReginHelper.getInfo(configBean)
                PlatSdkHelperOfLowGms.switchLoadTarget(
                    ReginHelper.loadTarget,
                    killGoogleAffinity()
                )
                // Uses the same port "11081" and package as the switch above; the pid is only
                // logged.
                val pid =
                    ProcessManager.getInstance().getProcessPid(context(), "11081", pkgName())
                // The request counts as handled whatever switchProcess returned.
                isHandled = true


                OurPlayNativeVpnHelper.saveOutUpInfo(context(), configBean.getOutInfo())
                Log.e("GameProxyInterceptorV2", "SWITCH_IP NEW_GAME_ACC RefreshGameInterceptor/intercept() : processPid = 【${pid}】, result = 【$switchProcess】"
                        + " proxyId:${cityId()}"
                        + " killGoogleAffinity:${killGoogleAffinity()}"
                        + " ip:${configBean.ip} port: thread:${Thread.currentThread()} pkg:${pkgName()}")
            }
        }

        // The handled path ends the chain here and reports the end with code 1.
        if (isHandled) {
            val response = Controller.Response.Builder()
                .setState(1)
                .build()

            BiProxyEndInterceptor.onBiProxyFiledEnd(
                controller,
                1
            )
            return response
        }
        // Throws if controller is null; a null request is passed through as it is.
        return controller!!.switchProxy(request).newBuilder().build()
    }

}
