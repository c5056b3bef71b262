/*
 * Passes a game package's proxy request through one of three paths and returns the controller's
 * response with the game region attached. If the request asks to skip, it is handed straight to
 * controller.switchProxy. If the request carries a node and dual channel is on, the dual channel
 * service and ZsProcessManager are used. Otherwise ProcessManager is used with the request's
 * region beans. Both switching paths save the outbound info and cache which path was taken for the
 * package.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.util.Log
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms
import com.galtenor.kxqp.gs_acc.helper.ReginHelper
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper
import com.galtenor.kxqp.gs_acc.manager.ProcessManager
import com.galtenor.kxqp.gs_acc.manager.ZsProcessManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.gs_acc.util.OurPlayNativeVpnHelper
import com.galtenor.kxqp.ui.data.model.SwitchProxyReq
import com.galtenor.kxqp.ui.data.model.ZsNodeWrapper

object GameProxyInterceptorV2 : Controller.Interceptor {
    const val TAG = "GameProxyInterceptorV2"
    /**
     * The skip check comes first, so a request with skipGameProxy set is never switched even when
     * it carries a node.
     */
    override fun intercept(controller: Controller): Controller.Response {
        LogUtil2.d(TAG, "NEW_GAME_ACC GameProxyInterceptorV2/intercept ")
        val request = controller.request()
        // The request may be null, and comparing with true treats a null request as not skipping.
        if (request?.skipGameProxy == true) {
            Log.d(TAG, "intercept: skipAccGame=true")
            return controller.switchProxy(request)
        }
        val node = request?.node()
        // A node on its own is not enough. If useDualChannel() is false, the request falls through
        // to startSs.
        if (node != null && DualChanServiceHelper.useDualChannel()) {
            return startZs(controller, node)
        }
        return startSs(controller)

    }

    /**
     * When node.game is null, nothing is started or cached and the request goes on unchanged.
     * Otherwise the dual channel service is started before the process switch, and the response
     * gets a ReginBean built from the game node.
     */
    private fun startZs(controller: Controller, node: ZsNodeWrapper): Controller.Response {
        val request = controller.request()
        val gameNode = node.game
        if (gameNode == null) {
            return controller.switchProxy(request)
        } else {
            DualChanServiceHelper.startDualChanService()
            val switchProxyReq = SwitchProxyReq(
                request.context(),
                request.pkgName(),
                "11091",
                gameNode,
                node.gameLogin,
                node.gameDown,
                node.wsNode,
                node.multiRegionNode,
                node.pkgCfg?.routeMode,
                request.scene(),
                request.killGp(),
                request.killGoogleAffinity()
            ).apply {
                // The backup nodes are set on the request before switchProcess and getConfigInfo
                // read it.
                nodeBackup = node.gameBackup
                loginNodeBackup = node.gameLoginBackup
                downNodeBackup = node.gameDownBackup
                wsNodeBackup = node.wsNodeBackup
            }
            ZsProcessManager.switchProcess(switchProxyReq)
            OurPlayNativeVpnHelper.saveOutUpInfo(
                request.context(),
                ZsProcessManager.getConfigInfo(switchProxyReq, "11089")
            )
            // Caches true here and false in startSs, so the cached value records which path last
            // switched this package.
            DualChanServiceHelper.cacheAccType(request.pkgName(), true)
            val response = controller.switchProxy(request).newBuilder()
            val proxyReginBean = ReginBean().apply {
                // The id joins nodeRegion and the text form of isVip with an underscore. The port
                // is kept as a string.
                id = gameNode.nodeRegion + "_" + (gameNode.isVip)
                ip = gameNode.server
                port = gameNode.serverPort.toString()
            }
            return response.setGameConfigBean(proxyReginBean).build()
        }
    }

    /**
     * Only a request that supplies gameReginBean gets a process switch. Without one, the code only
     * logs. In both cases the response carries proxyReginBean, which is null in the unmatched
     * case.
     */
    private fun startSs(controller: Controller): Controller.Response {
        var result = false
        val request = controller.request()
        val proxyReginBean = request?.gameReginBean()
        if (proxyReginBean != null) {
            Log.i(
                TAG, "NEW_GAME_ACC GameProxyInterceptorV2/intercept() " +
                        " ip:${proxyReginBean.ip} " +
                        "port:${proxyReginBean.port} " +
                        "killGoogleAffinity:${request.killGoogleAffinity()} " +
                        "thread:${Thread.currentThread()} " +
                        "pkg:${request.pkgName()}"
            )
            // The boolean result is only logged and does not change the returned response.
            result = ProcessManager.switchProcess(
                SwitchProxyRequest.Builder()
                    .context(request.context())
                    .dAreaBean(request.dAreaBean())
                    .downloadBean(request.downloadAreaBean())
                    .killGoogleAffinity(request.killGoogleAffinity())
                    .reginBean(proxyReginBean)
                    .pkg(request.pkgName())
                    .localPort("11081")
                    .tempUseVip(request.tempUseVip())
                    .build()
            )
            // loadTarget is shared static state on ReginHelper. It is set from this region bean
            // before being passed to PlatSdkHelperOfLowGms.
            ReginHelper.loadTarget = ReginHelper.getInfo(proxyReginBean)
            PlatSdkHelperOfLowGms.switchLoadTarget(
                ReginHelper.loadTarget,
                request.killGoogleAffinity()
            )
            // The pid is looked up after switchProcess with the same port and package, and it is
            // only logged.
            val processPid = ProcessManager.getInstance().getProcessPid(
                request.context(), "11081", request.pkgName()
            )
            OurPlayNativeVpnHelper.saveOutUpInfo(request.context(), proxyReginBean.outInfo)
            DualChanServiceHelper.cacheAccType(request.pkgName(), false)
            Log.e(TAG, "NEW_GAME_ACC GameProxyInterceptorV2/intercept() : processPid = 【${processPid}】, result = 【$result】 " +
                    "proxyId:${request.cityId()} " +
                    "killGoogleAffinity:${request.killGoogleAffinity()} " +
                    "ip:${proxyReginBean.ip} port: " +
                    "thread:${Thread.currentThread()} " +
                    "pkg:${request?.pkgName()}")
        } else {
            Log.i(
                TAG, "NEW_GAME_ACC GameProxyInterceptorV2/intercept() not match " +
                        "proxyId:${request?.cityId()} " +
                        "areaReallyId:${request?.cityLastReallyId()} " +
                        "killGoogleAffinity:${request?.killGoogleAffinity()} " +
                        "thread:${Thread.currentThread()} " +
                        "pkg:${request?.pkgName()}"
            )
        }
        LogUtil2.e(TAG, "NEW_GAME_ACC GameProxyInterceptorV2/ result= $result, skipAccGame=false")
        // The same response is built whether the switch succeeded or failed.
        return controller.switchProxy(request).newBuilder()
            .setGameConfigBean(proxyReginBean).build()
    }
}
