/*
 * Forwards the request through switchProxy and, just before that, hands a node-switch statistics
 * report to an IO thread, so the report can run alongside or after the switch. onBiProxyFiledEnd
 * reads the package, region bean, page info and request time from the request. The upload through
 * BiMainJarUploadHelper.uploadStartSwitchNode is gated by a non-empty package and the
 * processCanConnect flag. The result code comes from the caller, or from a
 * ProcessManager.canConnectProxy probe when left at its default.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper
import com.galtenor.kxqp.gs_acc.manager.AccDataManager
import com.galtenor.kxqp.gs_acc.manager.ProcessManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.gs_acc.util.TextUtil
import com.zero.support.core.AppContextHolder

internal object BiProxyEndInterceptor : Controller.Interceptor {
    const val TAG = "BiProxyStartInterceptor"
    override fun intercept(controller: Controller?): Controller.Response {
        LogUtil2.d(TAG, "NEW_GAME_ACC BiProxyStartInterceptor/intercept ")
        val request = controller?.request()
        onBiProxyFiledEnd(controller)
        return controller!!.switchProxy(request).newBuilder().build()

    }


    /**
     * A code of Int.MIN_VALUE, the default, means no result was supplied, so the block below
     * probes the connection itself instead of using code.
     */
    fun onBiProxyFiledEnd(controller: Controller?, code: Int? = Int.MIN_VALUE) {
        var request = controller?.request()
        var pkg = request?.pkgName()
        // 为 true 时不上报
        var processCanConnect = true
        // request and pkg are read on the caller's thread; everything else runs later on the IO
        // pool.
        ThreadPool.io {
            val requestTime = request?.requestTime()
            if (!TextUtil.isEmpty(pkg) && !processCanConnect) {
                val oldNode = request?.getOldNode()?.let {
                    it
                } ?: ""
                val gameRegionBean = request?.gameReginBean()
                val node = gameRegionBean?.ipAndPort
                val name = gameRegionBean?.name
                val region = gameRegionBean?.region
                var isAuto = if (AccDataManager.isAutoSelect(pkg)) "是" else "否"
                val page = request?.getMyPage()
                val current_page = page?.current_page
                val dialog_name = page?.dialog_name
                // fastState is 1 for a non-VIP node and 0 for a VIP node, matching the index order
                // of expose_banner_area. For example, a VIP node on the start page picks the
                // high-speed area string.
                val fastState = if (gameRegionBean?.isVip() != true) 1 else 0
                val expose_banner_area = page?.expose_banner_area?.get(fastState)
                var nodeType = if (gameRegionBean?.isVip() != true) "普通" else "高速"

                var proxyResultState = "失败"
                // With the default code, a successful probe gives realCode 1 and marks success,
                // and a failed probe gives 0 and failure. An explicit code is used as is, and the
                // state stays failure.
                val realCode = if (code == Int.MIN_VALUE) {
                    val linkSuccess =
                        ProcessManager.canConnectProxy(AppContextHolder.getContext(), pkg, 2)
                            .canConnect
                    if (linkSuccess) proxyResultState = "成功"
                    if (linkSuccess) 1 else 0
                } else {
                    code
                }
                var failReason = ProxyConfigHelper.getFailureMsg(realCode!!)
                // Duration is the current time minus requestTime in milliseconds, narrowed to Int;
                // "结束切换" tags the event as the end of a switch.
                BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(
                    AppContextHolder.getContext(),
                    current_page,
                    dialog_name,
                    expose_banner_area,
                    name,
                    isAuto,
                    "结束切换",
                    proxyResultState,
                    failReason,
                    (System.currentTimeMillis() - requestTime!!).toInt(),
                    node,
                    region,
                    nodeType,
                    pkg,
                    oldNode,
                )
            }
        }
    }


}
