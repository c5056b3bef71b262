/*
 * A charge paid in diamonds. Its amount is the Gson-read diamond count widened to a Float.
 */
package com.mibelor.payment.diamond

import com.mibelor.payment.Charge
import com.google.gson.annotations.SerializedName

class DiamondCharge : Charge {

    /**
     * super.hashCode() is the identity hash from Any, not the overridden diamond hash. Two equal
     * charges therefore get different order numbers, while repeated reads on one object return the
     * same value.
     */
    override val orderNo: String
        get() = "diamond-" + super.hashCode()

    @SerializedName("diamond")
    private var diamond = 0

    override val amount: Float
        get() = diamond.toFloat()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiamondCharge) return false

        if (diamond != other.diamond) return false

        return true
    }

    /**
     * The hash is the diamond count itself, which stays consistent with equals.
     */
    override fun hashCode(): Int {
        return diamond
    }

    override fun toString(): String {
        return "DiamondCharge(diamond=$diamond)"
    }

}
