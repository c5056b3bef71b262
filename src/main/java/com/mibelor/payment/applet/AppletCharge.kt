/*
 * Gson fills this charge from the JSON keys toWxAppId, toWxGhId, toWxPath, outTradeNo and
 * actualPrice. The trade number and price reach callers only through the Charge properties orderNo
 * and amount. The three public fields are what AppletPaymentHandler needs to open the mini
 * program. Equality, hash and string form all cover the same five fields.
 */
package com.mibelor.payment.applet

import com.mibelor.payment.Charge
import com.google.gson.annotations.SerializedName

class AppletCharge : Charge {

    /**
     * Reading any lateinit field before Gson has set it throws
     * UninitializedPropertyAccessException, so equals, hashCode and toString also throw when a key
     * is missing from the JSON.
     */
    @SerializedName("toWxAppId")
    lateinit var appId: String

    @SerializedName("toWxGhId")
    lateinit var id: String

    @SerializedName("toWxPath")
    lateinit var deeplink: String

    @SerializedName("outTradeNo")
    private lateinit var outTradeNo: String

    /**
     * Stays 0 when the JSON has no actualPrice key.
     */
    @SerializedName("actualPrice")
    private var actualPrice = 0f

    override val orderNo: String
        get() = outTradeNo

    override val amount: Float
        get() = actualPrice

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppletCharge) return false

        if (appId != other.appId) return false
        if (id != other.id) return false
        if (deeplink != other.deeplink) return false
        if (outTradeNo != other.outTradeNo) return false
        if (actualPrice != other.actualPrice) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the factor 31, in the same order that equals compares them,
        // so equal charges always hash alike.
        var result = appId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + deeplink.hashCode()
        result = 31 * result + outTradeNo.hashCode()
        result = 31 * result + actualPrice.hashCode()
        return result
    }


    override fun toString(): String {
        return "AppletCharge(appId=$appId, id=$id, deeplink=$deeplink, outTradeNo=$outTradeNo, actualPrice=$actualPrice)"
    }
}
