/*
 * Gson-mapped charge whose app id, merchant, sign and extra fields are private, so outside the
 * class only the amount and order number, read from price and trade number, are visible.
 */
package com.mibelor.payment.sdk.jd

import com.mibelor.payment.Charge
import com.google.gson.annotations.SerializedName

data class JdCharge(
    @SerializedName("appid") private val appId: String?,
    @SerializedName("merchant") private val merchant: String?,
    @SerializedName("signData") private val signData: String?,
    @SerializedName("extdata") private val extData: String?,
    @SerializedName("outTradeNo") private val outTradeNo: String,
    @SerializedName("actualPrice") private val actualPrice: Float
) : Charge {
    override val amount: Float
        get() = actualPrice

    override val orderNo: String
        get() = outTradeNo

}
