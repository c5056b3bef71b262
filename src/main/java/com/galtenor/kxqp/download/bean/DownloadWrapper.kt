/*
 * Wraps a list of download responses. Two wrappers are equal when their lists hold pairwise equal
 * entries in the same order, which for DownloadResponse means matching pkg values.
 */
package com.galtenor.kxqp.download.bean

data class DownloadWrapper(val pkgs: List<DownloadResponse>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadWrapper) return false
        if (pkgs != other.pkgs) return false
        return true
    }

    override fun hashCode(): Int {
        return pkgs.hashCode()
    }

    override fun toString(): String {
        return "DownloadWrapper(pkgs=$pkgs)"
    }

}
