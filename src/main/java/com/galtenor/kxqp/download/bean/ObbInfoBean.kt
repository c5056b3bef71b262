/*
 * Describes one OBB file; unlike the download beans, all four fields take part in equality and
 * hashing.
 */
package com.galtenor.kxqp.download.bean

data class ObbInfoBean(val obbmd5: String, val obbsize: Int, val obburl: String, val obbvercode: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObbInfoBean) return false
        if (obbmd5 != other.obbmd5) return false
        if (obbsize != other.obbsize) return false
        if (obburl != other.obburl) return false
        if (obbvercode != other.obbvercode) return false
        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field, wrapping on Int overflow; with
        // hashes 1, 2, 3, 4 the steps give 33, 1026 and then 31810.
        var result = obbmd5.hashCode()
        result = 31 * result + obbsize
        result = 31 * result + obburl.hashCode()
        result = 31 * result + obbvercode
        return result
    }

    override fun toString(): String {
        return "ObbInfoBean(obbmd5=$obbmd5, obbsize=$obbsize, obburl=$obburl, obbvercode=$obbvercode)"
    }

}
