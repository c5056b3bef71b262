/*
 * Holds a Gson-read diamond result: a result code and two diamond figures. The figures are
 * nullable, so a key that is absent from the JSON stays null instead of becoming zero. Equality,
 * hash and string form cover all three fields.
 */
package com.mibelor.payment.diamond

import com.google.gson.annotations.SerializedName

class DiamondResult {
    @SerializedName("resultCode")
    private var code: Int = 0

    @SerializedName("goodsUsedDiamond")
    private var goodsUsedDiamond: Float? = null

    @SerializedName("diffDiamond")
    private var diffDiamond: Float? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiamondResult) return false

        if (code != other.code) return false
        // Float? is compared with equals, so two nulls count as equal.
        if (goodsUsedDiamond != other.goodsUsedDiamond) return false
        if (diffDiamond != other.diffDiamond) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        // A null figure adds 0. For example, code 1 with both figures null hashes to 31 * (31 * 1
        // + 0) + 0 = 961.
        result = 31 * result + (goodsUsedDiamond?.hashCode() ?: 0)
        result = 31 * result + (diffDiamond?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DiamondResult(code=$code, goodsUsedDiamond=$goodsUsedDiamond, diffDiamond=$diffDiamond)"
    }
}
