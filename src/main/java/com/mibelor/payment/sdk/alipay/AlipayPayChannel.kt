/*
 * Alipay channel: it gets an SdkCharge from the shared charge factory, passes its pay-request
 * string to the Alipay PayTask, and maps the returned status onto the request's processor
 * callbacks.
 */
package com.mibelor.payment.sdk.alipay

import android.util.Log
import com.alipay.sdk.app.PayTask
import com.mibelor.payment.Charge
import com.mibelor.payment.ChargeProvider
import com.mibelor.payment.PayRequest
import com.mibelor.payment.PaymentManager
import com.mibelor.payment.sdk.SdkCharge

object AlipayPayChannel: ChargeProvider<PayRequest, Charge> {
    override fun createCharge(request: PayRequest): Charge? = buildCharge(request)

    override fun bindCharge(request: PayRequest, charge: Charge) {
        // The cast expects a charge made by buildCharge; any other Charge type throws
        // ClassCastException.
        startPay(request, charge as SdkCharge)
    }

    fun buildCharge(request: PayRequest): SdkCharge? = PaymentManager.chargeFactory?.createSdkCharge(request)

    fun startPay(request: PayRequest, charge: SdkCharge) {
        // A missing or non-numeric resultStatus becomes -1, which reaches the error branch.
        val payResult =
            PayTask(request.activity).payV2(charge.appPayRequest, true)["resultStatus"]?.toIntOrNull()
                ?: -1
        Log.e("ZMPayment", "payResult: $payResult")
        // 9000: paid, 6001: cancelled by the user
        when (payResult) {
            9000 -> request.processor.onStart()
            6001 -> request.processor.onCancel()
            else -> request.processor.payError(
                3
            )
        }
    }
}
