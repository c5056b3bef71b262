/*
 * Gson fills this web-payment charge with a target URL, a trade number and a price. The trade
 * number and price are exposed as orderNo and amount. H5PaymentHandler opens the url in
 * PaymentWebActivity.
 */
package com.mibelor.payment.h5

import com.mibelor.payment.Charge
import com.google.gson.annotations.SerializedName

class H5Charge : Charge {

    /**
     * Stays 0 when the JSON has no actualPrice key.
     */
    @SerializedName("actualPrice")
    private var actualPrice = 0f

    @SerializedName("toUrl")
    lateinit var url: String

    /**
     * If the key is missing, orderNo, equals, hashCode and toString all throw
     * UninitializedPropertyAccessException.
     */
    @SerializedName("outTradeNo")
    private lateinit var outTradeNo: String

    override val orderNo: String
        get() = outTradeNo

    override val amount: Float
        get() = actualPrice

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is H5Charge) return false

        if (url != other.url) return false
        if (outTradeNo != other.outTradeNo) return false
        if (actualPrice != other.actualPrice) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + outTradeNo.hashCode()
        result = 31 * result + actualPrice.hashCode()
        return result
    }

    override fun toString(): String {
        return "H5Charge(url=$url, outTradeNo=$outTradeNo, actualPrice=$actualPrice)"
    }
}
