/*
 * Holds a payment status reply that Gson fills from JSON. isPaid counts only an isPay of exactly 1
 * as paid, so 0 or any other code reads as unpaid.
 */
package com.galtenor.kxqp.pay.bean

import com.google.gson.annotations.SerializedName

class WechatOrderState {
    /**
     * 是否支付成功，1为已支付
     */
    @SerializedName("isPay")
    var isPay = 0
    /**
     * 是否入账
     */
    @SerializedName("ismoney")
    var ismoney = 0
    /**
     * 支付时间
     */
    @SerializedName("payTime")
    var payTime = ""

    fun isPaid(): Boolean {
        return isPay == 1
    }
}
