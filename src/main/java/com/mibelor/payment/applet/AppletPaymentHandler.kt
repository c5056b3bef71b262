/*
 * Provides mini-program charges. createCharge first checks that the WeChat package is installed;
 * if not, it reports error -3 to the request's processor and returns null. Otherwise it delegates
 * to the shared chargeFactory. bindCharge then opens the mini program described by the charge. It
 * posts that launch to the main looper, so the launch runs on the UI thread whatever thread calls
 * bindCharge.
 */
package com.mibelor.payment.applet

import android.os.Handler
import android.os.Looper
import com.mibelor.payment.ChargeProvider
import com.mibelor.payment.PayRequest
import com.mibelor.payment.PaymentManager
import com.mibelor.payment.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object AppletPaymentHandler : ChargeProvider<PayRequest, AppletCharge> {

    override fun createCharge(request: PayRequest): AppletCharge? {
        if (!PaymentManager.isPackageInstalled(request.activity, "com.tencent.mm")) {
            // -3 reports that WeChat is not installed
            request.processor.payError(-3, request.activity.getString(R.string.camzm_wechat_full_screen_payment_code_not_installed))
            return null
        }
        val factory = PaymentManager.chargeFactory
        // With no factory configured this returns null without reporting any error to the
        // processor.
        return if (factory != null) factory.createAppletCharge(request) else null
    }

    override fun bindCharge(request: PayRequest, charge: AppletCharge) {
        Handler(Looper.getMainLooper()).post { openMiniProgram(request, charge) }
    }

    private fun openMiniProgram(request: PayRequest, charge: AppletCharge) {
        // The charge's appId serves both to create the API object and to register it, and
        // registration must come before sendReq.
        val api = WXAPIFactory.createWXAPI(request.activity, charge.appId)
        api.registerApp(charge.appId)
        val launch = WXLaunchMiniProgram.Req()
        // The mini program is picked by the charge's id and opened at its deeplink path.
        launch.userName = charge.id
        launch.path = charge.deeplink
        launch.miniprogramType = 2
        api.sendReq(launch)
    }
}
