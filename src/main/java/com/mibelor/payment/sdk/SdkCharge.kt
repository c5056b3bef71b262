/*
 * Gson-mapped charge holding one pay-request string for a native SDK; the Charge amount and order
 * number just read the deserialized price and trade number.
 */
package com.mibelor.payment.sdk

import com.mibelor.payment.Charge
import com.google.gson.annotations.SerializedName

data class SdkCharge(@SerializedName("appPayRequest") val appPayRequest: String,
                     @SerializedName("outTradeNo") val outTradeNo: String,
                     @SerializedName("actualPrice") val actualPrice: Float) : Charge {
    override val amount: Float
        get() = actualPrice

    override val orderNo: String
        get() = outTradeNo
}
