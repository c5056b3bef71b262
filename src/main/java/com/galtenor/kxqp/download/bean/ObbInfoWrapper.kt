/*
 * Pairs the main and patch OBB descriptions, either of which may be absent.
 */
package com.galtenor.kxqp.download.bean

data class ObbInfoWrapper(val main: ObbInfoBean?, val patch: ObbInfoBean?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObbInfoWrapper) return false
        if (main != other.main) return false
        if (patch != other.patch) return false
        return true
    }

    override fun hashCode(): Int {
        // A missing entry adds 0, so two wrappers with both entries null have equal hashes and are
        // equal.
        var result = main?.hashCode() ?: 0
        result = 31 * result + (patch?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ObbInfoWrapper(main=$main, patch=$patch)"
    }

}
