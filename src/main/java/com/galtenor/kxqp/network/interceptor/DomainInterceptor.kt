package com.galtenor.kxqp.network.interceptor

import com.galtenor.kxqp.domain.DomainManager
import com.galtenor.kxqp.helper.ServiceProtocolHelper
import com.zero.support.common.AppContext
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Hands a request that can't reach its host to DomainManager, which moves it to the domain in use
 * or finds a backup domain; the request is then sent once more there. Before the user agrees to the
 * service protocol it is not handed on (DomainManager starts statistics).
 */
class DomainInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            return chain.proceed(request)
        } catch (e: IOException) {
            if (!ServiceProtocolHelper.isServiceProtocolAccepted(AppContext.getApplication())) throw e
            val manager = DomainManager.getInstance()
            // the backup-domain request itself runs inside fetchAvailableDomain: its failure isn't handed back
            if (Thread.holdsLock(manager)) throw e
            val url = request.url.toString()
            val available = manager.fetchAvailableDomain(url, e.toString())
            if (available == url) throw e
            return chain.proceed(request.newBuilder().url(available).build())
        }
    }
}
