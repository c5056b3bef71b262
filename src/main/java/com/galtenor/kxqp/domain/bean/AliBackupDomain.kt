/*
 * Gson target for the fixed-address lookup, holding the domain read from the JSON key "dm".
 */
package com.galtenor.kxqp.domain.bean

import com.google.gson.annotations.SerializedName

class AliBackupDomain {
    @SerializedName("dm")
    private var domain: String? = null

    override fun toString(): String {
        return "AliBackupDomain{" +
                "domain='" + domain + '\''.toString() +
                '}'.toString()
    }

    @kotlin.jvm.JvmName("getDomain")
    fun getDomain(): String? {
        // Null when the key was absent from the reply.
        return domain
    }
}
