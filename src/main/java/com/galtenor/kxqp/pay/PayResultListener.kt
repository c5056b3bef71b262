/*
 * Receives each pay-result intent from PayHelper, with the payBean extra already attached.
 */
package com.galtenor.kxqp.pay

import android.content.Context
import android.content.Intent

interface PayResultListener {
    fun onPayResult(context: Context, intent: Intent)
}
