package com.galtenor.kxqp.proxy.ip

import android.content.Context
import com.galtenor.kxqp.ui.ranking.DomesticIpRepository

/**
 * The domestic IPs that acceleration bypasses: pulled through DomesticIpRepository, kept for the
 * ACL files that GameAttrsHandler writes.
 */
class ProxyIpManager private constructor() {

    @Volatile
    private var proxyIps: Set<String> = emptySet()

    /** A closed switch or a failed pull empties the list. */
    fun pullIpConfig(context: Context) {
        val repository = DomesticIpRepository.getInstance()
        val profile = repository.fetchChinaIpProfile().data
        proxyIps = profile?.let { repository.fetchIpList(context, it).data }?.toSet() ?: emptySet()
    }

    fun getProxyIps(context: Context): HashSet<String> = HashSet(proxyIps)

    companion object {
        private val INSTANCE = ProxyIpManager()

        @JvmStatic
        fun instance(): ProxyIpManager = INSTANCE

        @JvmStatic
        fun getInstance(): ProxyIpManager = INSTANCE
    }
}
