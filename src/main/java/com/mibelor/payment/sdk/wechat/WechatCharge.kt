/*
 * Gson-mapped charge carrying the fields WechatPayChannel copies into a PayReq, plus a trade
 * number and price kept mutable through setters, so the Charge amount and order number can change
 * after deserialization.
 */
package com.mibelor.payment.sdk.wechat

import com.mibelor.payment.Charge
import com.google.gson.annotations.SerializedName

data class WechatCharge(
    @SerializedName("appid") val appId: String?,
    @SerializedName("partnerid") val partnerId: String?,
    @SerializedName("prepayid") val prepayId: String?,
    @SerializedName("package") val packageValue: String?,
    @SerializedName("noncestr") val nonceStr: String?,
    @SerializedName("timestamp") val timeStamp: String?,
    @SerializedName("sign") val sign: String?,
    @SerializedName("extdata") val extData: String?,
    @SerializedName("outTradeNo") private var outTradeNo: String,
    @SerializedName("actualPrice") private var actualPrice: Float) : Charge {

    override val amount: Float
        get() = actualPrice

    override val orderNo: String
        get() = outTradeNo

    /**
     * orderNo reads this field, so the new value is returned from then on.
     */
    fun setOutTradeNo(outTradeNo: String) {
        this.outTradeNo = outTradeNo
    }

    fun setActualPrice(actualPrice: Float) {
        this.actualPrice = actualPrice
    }

}
