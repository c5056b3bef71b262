/*
 * Starts the proxy for a special-region request by one of two paths. When the request carries a
 * node wrapper and dual channel is enabled, `startZs` hands the wrapper's nodes to
 * `ZsProcessManager`; otherwise `startSs` hands the request's special region beans to
 * `ProcessManager`. On each path, a region other than "cn" combined with
 * `GSUtil.isNeedProxy(true)` starts a process on local port "11080"; any other case forbids the
 * proxy. Both paths then return `controller.switchProxy(request)`, and the Ss path also attaches
 * its region bean to that response. The Zs path caches the acc type with true and the Ss path with
 * false.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.text.TextUtils
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms
import com.galtenor.kxqp.gs_acc.helper.ReginHelper
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper
import com.galtenor.kxqp.gs_acc.manager.ProcessManager
import com.galtenor.kxqp.gs_acc.manager.ZsProcessManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.ui.data.model.SwitchProxyReq
import com.galtenor.kxqp.ui.data.model.ZsNodeWrapper

/**
 * description:特殊接口处理
 */
object SpecialProxyInterceptorV2 : Controller.Interceptor {

  private const val TAG = "SpecialProxyInterceptorV2"

  /**
   * The result is whatever `controller.switchProxy` returns downstream, so this interceptor adds
   * side effects but never ends the chain on its own.
   */
  override fun intercept(controller: Controller): Controller.Response {
    val request = controller.request()
    val zsNodeWrapper: ZsNodeWrapper? = request?.node()
    // 有智速节点且可用双通道时启动智速.
    if (zsNodeWrapper != null && DualChanServiceHelper.useDualChannel()) {
      return startZs(controller, zsNodeWrapper)
    } else {
      return startSs(controller)
    }
  }

  private fun startZs(
    controller: Controller,
    zsNodeWrapper: ZsNodeWrapper
  ): Controller.Response {
    val request = controller.request()
    // The region is compared by value, so a null `gpRegion` counts as not "cn" and still takes the
    // proxy branch when a proxy is needed.
    if (zsNodeWrapper.gpRegion != "cn" && GSUtil.isNeedProxy(true)) {
      // 转发国际加速的逻辑
      val gpNode = zsNodeWrapper.gp
      // Without a primary gp node, no process is switched and no acc type is cached, but the chain
      // still continues.
      if (gpNode == null) return controller.switchProxy(request)
      val gpLoginNode = zsNodeWrapper.gpLogin
      val gpDownloadNode = zsNodeWrapper.gpDown
      // The arguments are positional: context, package, local port "11080", the gp, login and
      // download nodes, then three nulls, followed by the named kill and scene flags.
      val switchProxyReq = SwitchProxyReq(
        request.context(), request.pkgName(), "11080",
        gpNode, gpLoginNode, gpDownloadNode, null, null, null,
        scene = request.scene(),
        killOnlyGp = request.killGp(),
        killGoogleAffinity = request.killGoogleAffinity(),
      )
      // 备用节点.
      switchProxyReq.nodeBackup = zsNodeWrapper.gpBackup
      // The backup nodes must be set before `switchProcess` at the next step reads the request.
      switchProxyReq.loginNodeBackup = zsNodeWrapper.gpLoginBackup
      switchProxyReq.downNodeBackup = zsNodeWrapper.gpDownBackup
      ZsProcessManager.switchProcess(switchProxyReq)
      // The flag true marks the Zs path; `startSs` passes false for the same cache.
      DualChanServiceHelper.cacheAccType("", true)
    } else {
      // The forbid tag is the scene with "-cn" appended, so a scene "launch" gives "launch-cn".
      ZsProcessManager.forbiddenProxy(request.context(), "${request.scene()}-cn")
    }
    // Both branches end here, including the case where the proxy was forbidden.
    return controller.switchProxy(request)
  }

  private fun startSs(controller: Controller): Controller.Response {
    val request = controller.request()
    val specialReginBean: ReginBean? = request.specialReginBean()
    val pkg: String? = request.pkgName()
    var result = false
    // With a null bean or an empty ip, nothing is switched or forbidden, `result` stays false, and
    // the response carries the bean as it is.
    if (specialReginBean != null && !TextUtils.isEmpty(specialReginBean.ip)) {
      val proxyRegion = specialReginBean.region
      // `TextUtils.equals` accepts null, so a null region is treated as not "cn".
      if (!TextUtils.equals("cn", proxyRegion) // 转发节点的区域不是cn 并且 需要加速
        && GSUtil.isNeedProxy(true)
      ) {
        result = ProcessManager.switchProcess(
          SwitchProxyRequest.Builder()
            .context(request.context()).killGoogleAffinity(request.killGoogleAffinity())
            .reginBean(specialReginBean).dAreaBean(request.specialLoginAreaBean())
            .downloadBean(request.specialDownloadAreaBean()).localPort("11080")
            .killOnlyGp(request.killGp()).pkg(pkg).tempUseVip(request.tempUseVip())
            .build()
        )
        // `ployTarget` is shared static state; it is assigned first so the next call receives the
        // new value.
        ReginHelper.ployTarget = ReginHelper.getInfo(specialReginBean)
        PlatSdkHelperOfLowGms.switchPloyTarget(
          ReginHelper.ployTarget,
          request.killGoogleAffinity()
        )
        // The pid is read after `switchProcess` and is used only in the log lines below.
        val processPid =
          ProcessManager.getInstance().getProcessPid(request.context(), "11080")
        DualChanServiceHelper.cacheAccType("", false)
        LogUtil2.e(TAG,"NEW_GAME_ACC " +
            "SpecialProxyInterceptorV2/intercept() : processPid = 【$processPid】," +
            " result = 【$result】" + " gpRegion = $specialReginBean"
        )
        LogUtil2.i(
          TAG,
          "NEW_GAME_ACC SpecialProxyInterceptorV2" +
              "/intercept() areaId:${request.cityId()} ip:${specialReginBean.ip} " +
              "port:${specialReginBean.port} killGoogleAffinity:${request.killGoogleAffinity()} " +
              "processPid:${processPid} result:${result} " +
              "thread:${Thread.currentThread()}" +
              " killgp:${request.killGp()} pkg:${request.pkgName()}"
        )
      } else {
        // This runs when the region is "cn" or when no proxy is needed.
        ProcessManager.forbiddenCnProxy(request.context())
      }
    }
    LogUtil2.e(TAG,"NEW_GAME_ACC " +
        "SpecialProxyInterceptorV2/intercept result= $result"
    )

    // The downstream response is rebuilt with the special bean, which may be null here.
    return controller.switchProxy(request)
      .newBuilder()
      .setSpecialConfigBean(specialReginBean)
      .build()
  }
}
