/*
 * Acts as a launch-chain step that, for packages other than GP or GP games, reads the app's extra
 * area config and asks the view model to pick the best proxy before the game starts. Every path
 * ends by calling `chain.proceed` with the unchanged request and returns its result.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.app.Activity
import android.util.Log
import com.galtenor.kxqp.gs_acc.helper.SingTonData
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor
import com.galtenor.kxqp.gs_acc.util.JsonUtil
import com.galtenor.kxqp.gs_acc.util.PluginUtil

/**
 * description:请求代理
 */

object SwitchProxyInterceptorV2 : com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor<Interceptor.Request> {

  val TAG = "SwitchProxyInterceptorV2"

  @Throws(Exception::class)
  override fun intercept(chain: Interceptor.Chain<Interceptor.Request>): Boolean {
    val request = chain.request()
    val appInfo = request.appInfo()

    Log.d(TAG, "SwitchProxyInterceptorV2/intercept() NEW_GAME_ACC  called with: thread = 【${Thread.currentThread()}】, appInfo = 【$appInfo】")

    // GP and GP-game packages skip proxy selection entirely.
    if (PluginUtil.isGpOrGpGame(appInfo.appPackageName)) return chain.proceed(request)

    val context = request.context()
    handleProxy(request, context)

    return  chain.proceed(request)
  }

  private fun handleProxy(request: Interceptor.Request, context: Activity) {
    val appInfo = request.appInfo()
    val extra = request.appExtra()

    extra?.let {
      JsonUtil.getGameProxyArea(it.proxyArea)
      val extraDownloadBean = JsonUtil.getDownloadArea(it.xArea)
      // Comparing with `== true` makes a null download bean count as invalid, so the sync runs
      // only for a valid download area.
      if (extraDownloadBean?.isValid() == true) {
        SingTonData.syncGameFromGlobal(appInfo.appPackageName)
      }
    }

    // This runs whether or not extra data exists, and after any sync above.
    request.viewModel().selectOptimalProxyBeforeStart(appInfo)
  }

}
