/*
 * Carries a payment result that Gson fills from the paysuccess, shipOk, paymoney and paytime keys.
 * The two status flags are constructor properties, while amount and time are mutable body
 * properties. The overridden equality and hashing look only at the flags.
 */
package com.galtenor.kxqp.ui.acctime.models

import com.google.gson.annotations.SerializedName

// 支付结果模型
data class PayResultInfo(
    @SerializedName("paysuccess") val paySuccess: Int,
    @SerializedName("shipOk") val shipOk: Int
) {
    @SerializedName("paymoney") var payMoney: Int = 0

    @SerializedName("paytime") var payTime: Long = 0
    override fun toString(): String {
        return "PayResultInfo{" +
                "paySuccess=" + paySuccess +
                ",shipOk=" + shipOk +
                ", payTime=" + payTime +
                ", payMoney=" + payMoney +
                '}'
    }
    /**
     * Two results with the same flags but different payMoney or payTime compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayResultInfo) return false
        if (this.paySuccess != other.paySuccess) {
            return false
        }
        if (this.shipOk != other.shipOk) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return paySuccess * 31 + shipOk
    }
}
