/*
 * Keeps the main domain in the "sp_domain" preferences, plus a flag recording whether a server
 * answer has already been applied. DomainManager reads the domain on start-up and calls setDomain
 * or markDomainSet after asking the server.
 */
package com.galtenor.kxqp.domain

import android.content.Context
import com.galtenor.app.util.SpUtils

class DomainRepository private constructor(context: Context) {
    /**
     * spUtils用于存储主域名
     */
    private val spUtils: SpUtils

    /**
     * Held in memory only, so it starts false again in each new process.
     */
    private var newDomainSet = false

    init {
        this.spUtils = SpUtils.getInstance(context, "sp_domain")
    }

    fun hasNewDomain(): Boolean {
        return this.newDomainSet
    }

    /**
     * 读取保存的主域名，如果没有获取到，就使用默认域名，并记录
     */
    fun loadMainDomain(): String {
        var domain = readSavedDomain()
        if (domain.isEmpty()) {
            // With the setting netacc.server, the main domain is the base domain of that server.
            domain = System.getProperty("netacc.server")?.let { getBaseDomain(it) } ?: "main.alpha-host.example"
            saveMainDomain(domain)
        }
        return domain
    }

    /**
     * 将域名保存到 sp 中
     */
    fun saveMainDomain(domain: String) {
        // Empty domains are never written, so the next read falls back to the default again.
        if (domain.length > 0) {
            this.spUtils!!.commitString("SP_KEY_MAIN_DOMAIN", domain)
        }
    }

    fun readSavedDomain(): String {
        return this.spUtils!!.getString("SP_KEY_MAIN_DOMAIN", "")
    }

    fun setDomain(newDomain: String, save: Boolean) {
        if (save) {
            saveMainDomain(newDomain)
        }
        this.newDomainSet = true
    }

    fun markDomainSet() {
        this.newDomainSet = true
    }

    companion object RepositoryFactory {
        @Volatile
        private var INSTANCE: DomainRepository? = null

        fun getInstance(context: Context): DomainRepository {
            val instance = INSTANCE
            return instance ?: synchronized(this) {
                INSTANCE ?: createInstance(context).also { INSTANCE = it }
            }
        }

        private fun createInstance(context: Context): DomainRepository {
            return DomainRepository(context)
        }
    }
}
