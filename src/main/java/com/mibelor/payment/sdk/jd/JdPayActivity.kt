/*
 * Activity opened by a URI intent: a first launch and a re-delivered intent both pass the URI's
 * unpaid query parameter to one handler, and finishing suppresses transition animations.
 */
package com.mibelor.payment.sdk.jd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

class JdPayActivity : Activity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent or its data may be absent, so the handler can receive null.
        handleUnpaid(intent?.data?.getQueryParameter("unpaid"))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleUnpaid(intent?.data?.getQueryParameter("unpaid"))
    }

    // Always disables the transition animation
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun handleUnpaid(unpaid: String?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 is read, and the jdpay_Result extra is only logged.
        if (1024 == resultCode) {
            val payResultStr = data?.getStringExtra("jdpay_Result")
            Log.d("ZMPayment", "onActivityResult: result=$payResultStr,requestCode=$requestCode")
        }
    }
}
