/*
 * Provides web-page charges. createCharge applies the same WeChat install check and error -3 as
 * the mini-program handler, then asks the shared factory for an H5Charge. bindCharge opens the
 * charge URL in PaymentWebActivity, passing request.payType as the channel. For scene 9 it also
 * sets a flag in the sp_config preferences.
 */
package com.mibelor.payment.h5

import android.content.Context
import com.mibelor.payment.ChargeProvider
import com.mibelor.payment.PayRequest
import com.mibelor.payment.PaymentManager
import com.mibelor.payment.R

object H5PaymentHandler : ChargeProvider<PayRequest, H5Charge> {

    override fun createCharge(request: PayRequest): H5Charge? {
        if (!PaymentManager.isPackageInstalled(request.activity, "com.tencent.mm")) {
            // -3 reports that WeChat is not installed
            request.processor.payError(-3, request.activity.getString(R.string.camzm_wechat_full_screen_payment_code_not_installed))
            return null
        }
        val factory = PaymentManager.chargeFactory
        // With no factory configured this returns null without reporting an error.
        return if (factory != null) factory.createH5Charge(request) else null
    }

    override fun bindCharge(request: PayRequest, charge: H5Charge) {
        val context = request.activity
        // payType becomes the activity's channel; channel 6 makes the page close once the user
        // comes back from the payment app.
        PaymentWebActivity.start(context, request.payType, charge.url)
        // scene 9 records that a friend payment was started
        if (request.sceneId == 9) {
            markFriendPayStarted(context)
        }
    }

    private fun markFriendPayStarted(context: Context) {
        val sp = context.getSharedPreferences("sp_config", Context.MODE_PRIVATE)
        // apply() writes to disk asynchronously, so the flag is visible in memory at once but may
        // not be persisted yet.
        sp.edit().putBoolean("sp_had_start_friend_pay", true).apply()
    }
}
