/*
 * WeChat channel: buildCharge checks that the WeChat app package is installed and only then asks
 * the shared charge factory for a WechatCharge, and startPay builds a PayReq from that charge's
 * fields and sends it through the WeChat API on the main thread.
 */
package com.mibelor.payment.sdk.wechat

import android.os.Handler
import android.os.Looper
import com.mibelor.payment.Charge
import com.mibelor.payment.ChargeProvider
import com.mibelor.payment.PayRequest
import com.mibelor.payment.PaymentManager
import com.mibelor.payment.PaymentResources
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatPayChannel : ChargeProvider<PayRequest, Charge> {
    override fun createCharge(request: PayRequest): Charge? {
        return buildCharge(request)
    }

    override fun bindCharge(request: PayRequest, charge: Charge) {
        startPay(request, charge as WechatCharge)
    }

    fun buildCharge(request: PayRequest): WechatCharge? {
        if (!PaymentManager.isPackageInstalled(
                request.activity,
                "com.tencent.mm"
            )
        ) {
            // The missing app is reported to the processor with a localized message, and null
            // means no charge is created.
            request.processor.payError(
                -3,
                request.activity.getString(PaymentResources.PaymentStrings.notInstalledMessage)
            )
            return null
        }
        // This also yields null when no charge factory has been set.
        return PaymentManager.chargeFactory?.createWechatCharge(request)
    }

    fun startPay(request: PayRequest, charge: WechatCharge) {
        // Posting to the main looper sends the request on the main thread, whichever thread called
        // startPay.
        Handler(Looper.getMainLooper()).post { sendPayRequest(request, charge) }
    }

    private fun sendPayRequest(request: PayRequest, charge: WechatCharge) {
        val api: IWXAPI =
            WXAPIFactory.createWXAPI(
                request.activity, charge.appId
            )
        // The same charge app id is used to create the API, register it, and fill the request.
        api.registerApp(charge.appId)
        val req = PayReq()
        req.appId = charge.appId
        req.partnerId = charge.partnerId
        req.prepayId = charge.prepayId
        req.packageValue = charge.packageValue
        req.nonceStr = charge.nonceStr
        req.timeStamp = charge.timeStamp
        req.sign = charge.sign
        req.extData = charge.extData
        api.sendReq(req)
    }
}
