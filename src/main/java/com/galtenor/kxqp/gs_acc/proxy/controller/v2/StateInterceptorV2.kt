/*
 * Acts as the closing state step after a proxy switch. It builds a response with state 1,
 * pre-starts GMS, saves the request's city id as available, logs the area change, and sends an
 * in-process broadcast so the UI can refresh the node's ip. It never asks the controller to
 * continue, so its response is the one returned.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.PlatSdk
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.gs_acc.util.GSUtil

object StateInterceptorV2 : Controller.Interceptor {

  const val TAG = "StateInterceptorV2"

  override fun intercept(controller: Controller): Controller.Response {
    val stringBuilder = java.lang.StringBuilder()
    stringBuilder.append("thread = 【").append(Thread.currentThread()).append("】, ")
      .append("request = 【").append(controller.request()).append("】")

    LogUtil2.i(TAG, "NEW_GAME_ACC" +
        " StateInterceptorV2/intercept() called with: $stringBuilder")

    val request = controller.request()
    val responseBuilder = Controller.Response.Builder()

    // State 1 is the only field this interceptor sets on the builder.
    responseBuilder.setState(1)
    PlatSdk.getInstance().preStartGms(request.context())
    GSUtil.saveAvailableReginId(request.context(), request.cityId())

    // This only logs `changeArea` and the package; no cache is touched.
    dealCacheRefreshIp(request)

    // 通知刷新界面的ip
    val actionVpnConnect = Intent(request.context().packageName + ".action.node.change")
    // The action is the app's package name plus ".action.node.change", and `LocalBroadcastManager`
    // delivers it only inside this process.
    actionVpnConnect.putExtra("pkg", request.pkgName())
    // The ip and port extras are added only when a game region bean exists, so receivers must
    // handle their absence.
    if (request.gameReginBean() != null) {
      actionVpnConnect.putExtra("ip", request.gameReginBean().ip)
      actionVpnConnect.putExtra("port", request.gameReginBean().port)
    }
    LocalBroadcastManager.getInstance(request.context()).sendBroadcast(actionVpnConnect)


    return responseBuilder
      .build()
  }

  fun dealCacheRefreshIp(request: Controller.Request) {
    Log.d(TAG, "NEW_GAME_ACC StateInterceptorV2 SWITCH_IP  " +
        "===  changeArea  ${request.changeArea()}  pkg  ${request.pkgName()}")
  }

}
