/*
 * Switches the download proxy for a request. Unless the request asks to skip the game proxy,
 * intercept takes a node from NodeManager, falling back to ProxyConfigUtil.loadNodes. It uses
 * startZs when dual-channel nodes exist, dual channel is enabled and detection succeeds; otherwise
 * it uses startSs, which turns the node into area beans for ProcessManager. Both routes pass local
 * port "11081", record the acc type when they switch, and end with switchProxy on the same
 * request.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.util.Log
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms
import com.galtenor.kxqp.gs_acc.helper.ReginHelper
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper
import com.galtenor.kxqp.gs_acc.manager.DetectNodeManager
import com.galtenor.kxqp.gs_acc.manager.ProcessManager
import com.galtenor.kxqp.gs_acc.manager.ZsProcessManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.helper.AreaBeanFactory
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper
import com.galtenor.kxqp.ui.data.model.NodeManager
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean
import com.galtenor.kxqp.ui.data.model.ReginsBean
import com.galtenor.kxqp.ui.data.model.SwitchProxyReq
import com.galtenor.kxqp.ui.data.model.ZsNodeWrapper
import com.galtenor.kxqp.util.ProxyConfigUtil

/**
 * 下载专用 v2
 */
object DownloadProxyInterceptorV2 : Controller.Interceptor {
    const val TAG = "DownloadProxyIntercept"
    override fun intercept(controller: Controller): Controller.Response {
        LogUtil2.d(TAG, "DownloadProxyInterceptorV2/intercept")
        val request = controller.request()
        // When skipping, no node lookup or process switch happens; the next step still receives
        // the request.
        if (request?.getSkipGameProxy() == true) {
            //跳过游戏代理，则直接转发
            Log.d(TAG, "intercept: skipAccGame=true")
            return controller.switchProxy(request)
        }
        // The lookup uses empty keys. When NodeManager has nothing and the request has a context,
        // nodes load with a Region built from empty strings and zeros.
        var regionBean: NodeBeanWrapper? = NodeManager.getNode("", "")
        if (regionBean == null && request?.context() != null) regionBean =
            ProxyConfigUtil.loadNodes(request.context(), "", ReginsBean.Region("", "", "", 0, 0))

        // The dual-channel route needs both a non-empty zsGameNode list and useDualChannel(). A
        // null regionBean fails the first check and goes to startSs.
        if (regionBean?.zsGameNode?.isNotEmpty() == true
            && DualChanServiceHelper.useDualChannel()
        ) {
            val result = DetectNodeManager.detect(
                "",
                regionBean, false, regionBean.region, false
            )
            // A null detection result falls through to startSs with the same node.
            result?.let {
                return startZs(controller, it)
            }
        }
        return startSs(controller, regionBean)
    }

    /**
     * Starts the dual-channel service before anything else. When the result has no gp chain, it
     * skips the process switch and only forwards the request.
     */
    private fun startZs(
        controller: Controller, result: ZsNodeWrapper
    ): Controller.Response {
        DualChanServiceHelper.startDualChanService()
        val request = controller.request()
        val chain = result.gp ?: return controller.switchProxy(request)
        val loginChain = result.gpLogin
        val downChain = result.gpDown
        // The primary, login and download chains go into the constructor, and scene and the kill
        // flags are copied from the incoming request.
        val zsReq = SwitchProxyReq(
            request.context(),
            request.pkgName(),
            "11081",
            chain,
            loginChain,
            downChain,
            null,
            null,
            null,
            request.scene(),
            killOnlyGp = request.killGp(),
            killGoogleAffinity = request.killGoogleAffinity()
        )
        // Backup chains from the detection result are assigned after construction, next to their
        // primary chains.
        zsReq.nodeBackup = result.gpBackup
        zsReq.loginNodeBackup = result.gpLoginBackup
        zsReq.downNodeBackup = result.gpDownBackup
        ZsProcessManager.switchProcess(zsReq)
        // Records the acc type as dual-channel (true); startSs records false.
        DualChanServiceHelper.cacheAccType("", true)
        return controller.switchProxy(request)
    }


    /**
     * 切换ss节点
     */
    private fun startSs(
        controller: Controller,
        regionBean: NodeBeanWrapper?
    ): Controller.Response {
        // Area beans are built only when the node is non-null and isValidate() passes. Otherwise
        // all three stay null and the switch branch is skipped.
        var request = controller.request()
        var downloadBean: ReginBean? = null
        var downloadAreaBean: DownloadAreaBean? = null
        var loginAreaBean: LoginAreaBean? = null
        if (regionBean != null && regionBean.isValidate()) {
            val proxyConfigBean = ProxyConfigBean(regionBean)
            downloadBean = AreaBeanFactory.createReginBean(proxyConfigBean)
            loginAreaBean = AreaBeanFactory.createLoginAreaBean(proxyConfigBean)
            downloadAreaBean = AreaBeanFactory.createDownloadAreaBean(proxyConfigBean)
        }
        var result = false
        if (downloadBean != null && request != null) {
            Log.i(
                TAG,
                "DownloadProxyInterceptorV2/intercept()  ip:${downloadBean.ip} port:${downloadBean.port} killGoogleAffinity:${request.killGoogleAffinity()} thread:${Thread.currentThread()} pkg:${request.pkgName()}"
            )
            // The package is empty and the local port is "11081", the same as the dual-channel
            // route. The login and download area beans fill dAreaBean and downloadBean.
            val switchRequest = SwitchProxyRequest.Builder()
                .context(request.context())
                .dAreaBean(loginAreaBean)
                .downloadBean(downloadAreaBean)
                .killGoogleAffinity(request.killGoogleAffinity()).reginBean(downloadBean)
                .pkg("")
                .localPort("11081").tempUseVip(request.tempUseVip())
                .build()
            // The Boolean result is only logged; the request is forwarded whatever it returns.
            result = ProcessManager.switchProcess(switchRequest)
            // The load target is derived from downloadBean and stored in ReginHelper before
            // PlatSdkHelperOfLowGms receives it with the kill-affinity flag.
            ReginHelper.loadTarget = ReginHelper.getInfo(downloadBean)
            PlatSdkHelperOfLowGms.switchLoadTarget(
                ReginHelper.loadTarget,
                request.killGoogleAffinity()
            )
            val processPid =
                ProcessManager.getInstance().getProcessPid(request.context(), "11081", request.pkgName())
            DualChanServiceHelper.cacheAccType("", false)
            Log.e(
                TAG,
                "DownloadProxyInterceptorV2/intercept() : processPid = 【$processPid】, result = 【$result】 proxyId:${request.cityId()} killGoogleAffinity:${request.killGoogleAffinity()} ip:${downloadBean.ip} port: thread:${Thread.currentThread()} pkg:${request.pkgName()}"
            )
        } else {
            Log.i(
                TAG,
                "DownloadProxyInterceptorV2/intercept() not match proxyId:${request?.cityId()} areaReallyId:${request?.cityLastReallyId()} killGoogleAffinity:${request?.killGoogleAffinity()} thread:${Thread.currentThread()} pkg:${request?.pkgName()}"
            )
        }
        LogUtil2.e(TAG, "DownloadProxyInterceptorV2/ result=$result")
        // Both branches reach this line, so a skipped or failed switch still passes the request
        // on.
        return controller.switchProxy(request)
    }

}
