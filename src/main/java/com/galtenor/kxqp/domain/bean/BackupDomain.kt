/*
 * Gson target for the backup-domain POST reply: the domain string plus an integer flag.
 */
package com.galtenor.kxqp.domain.bean

import com.google.gson.annotations.SerializedName

class BackupDomain {
    @SerializedName("backup_domain")
    private var domain: String? = null
    @SerializedName("flag")
    private var flag: Int = 0

    override fun toString(): String {
        return "BackupDomain{" +
                "domain='" + domain + '\''.toString() +
                ", flag=" + flag +
                '}'.toString()
    }

    @kotlin.jvm.JvmName("getDomain")
    fun getDomain(): String? {
        return domain
    }

    /**
     * Only a flag of exactly 1 counts as enabled; a missing flag stays 0.
     */
    fun isEnabled(): Boolean {
        return flag == 1
    }


}
