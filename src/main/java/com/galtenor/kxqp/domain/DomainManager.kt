/*
 * Holds the domain the app rewrites its URLs onto and switches it when a request on that domain
 * fails. On creation it loads the saved main domain from DomainRepository. fetchAvailableDomain
 * asks DomainFetcher for a backup domain at most once while the repository flag is unset, stores
 * the answer through the repository and reruns URL and statistics initialisation. checkUrl then
 * moves any untrusted URL onto currentDomain.
 */
package com.galtenor.kxqp.domain

import android.content.Context
import com.galtenor.kxqp.domain.bean.DomainException
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.network.client.HttpClientFactory
import com.galtenor.kxqp.network.result.ResultHelper
import com.galtenor.kxqp.statistics.StatisticsInitializer
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.util.ApiUrls
import com.galtenor.user.account.util.ApiConfig
import com.zero.support.common.AppContext
import java.io.IOException

class DomainManager private constructor(context: Context) {

    private val mContext: Context

    @Volatile
    private var currentDomain: String

    private val mDomainRepository: DomainRepository

    private val mDomainFetcher: DomainFetcher

    init {
        this.mContext = context
        this.currentDomain = ""
        this.mDomainRepository = DomainRepository.getInstance(context)
        this.mDomainFetcher = DomainFetcher.getInstance(context)

        getDefaultDomain()
    }

    private fun getDefaultDomain() {
        this.currentDomain = mDomainRepository.loadMainDomain()
        LogUtil2.d(TAG, "getDefaultDomain, currentDomain=" + this.currentDomain)
        changeBaseDomain()
    }

    private fun changeBaseDomain() {
        // An empty domain leaves URL and statistics setup untouched.
        if (currentDomain.isNullOrEmpty()) {
            return
        }
        LogUtil2.d(TAG, "changeBaseDomain, Domain=" + this.currentDomain)
        ApiConfig.initUrls()
        ApiUrls.initUrls()
        // Statistics setup runs on the statistics pool, so it may finish after this method
        // returns.
        ThreadPools.runStatistic {
            StatisticsInitializer.initStatistics(mContext)
        }
    }

    fun checkUrl(url: String): String {
        if (isTrustedUrl(url)) {
            return url
        }
        return replaceDomain(url, currentDomain)
    }

    fun detectCurrentDomain() {
        ThreadPools.runIo {
            try {
                LogUtil2.d(TAG, "begin detectCurrentDomain.")
                // Pings with 5000 ms timeouts and discards the response; any failure is only
                // printed.
                HttpClientFactory
                    .create(
                        mContext,
                        5000, 5000,
                        true, System.getProperty("netacc.server", "https://main.alpha-host.example")
                    )
                    .ping()
                    .execute()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Synchronized so concurrent failures on one domain cause a single server fetch; later callers
     * find the domain changed or the repository flag set and only rewrite their URL.
     */
    @Synchronized
    @Throws(IOException::class)
    fun fetchAvailableDomain(invalidUrl: String, exception: String): String {
        LogUtil2.d(TAG, "fetchAvailableDomain(), invalidUrl=$invalidUrl")
        if (isTrustedUrl(invalidUrl)) {
            LogUtil2.d(TAG, "$invalidUrl is ignore.")
            return invalidUrl
        }
        val baseDomain = getBaseDomain(invalidUrl)
        // The failed URL is on a domain that has already been replaced, so rewriting it is enough.
        if (this.currentDomain != baseDomain) {
            LogUtil2.d(TAG, "currentDomain " + this.currentDomain + " != invalidDomain.")
            return checkUrl(invalidUrl)
        }
        // The flag lives only in memory, so a new process may fetch again.
        if (mDomainRepository.hasNewDomain()) {
            LogUtil2.d(TAG, "hasSetNewDomain: " + this.currentDomain + " ")
            return checkUrl(invalidUrl)
        }
        LogUtil2.d(TAG, "begin fetchAvailableDomain from server, invalidUrl=$invalidUrl")
        val result = mDomainFetcher.fetchBackupDomain(DomainException(baseDomain, exception))
        LogUtil2.d(TAG, "end fetchAvailableDomain from server, availableDomain=$result")
        // On a failed fetch the flag stays unset, so the next failure retries the server.
        if (ResultHelper.isSuccess(result)) {
            val backupDomain = result.data
            val newDomain = backupDomain?.getDomain()
            if (backupDomain == null || newDomain.isNullOrEmpty()) {
                LogUtil2.d(TAG, "fetch new availableDomain but empty")
                // An empty answer still sets the flag, stopping further fetches.
                mDomainRepository.markDomainSet()
            } else {
                this.currentDomain = newDomain
                changeBaseDomain()
                LogUtil2.d(TAG, "fetch new availableDomain: " + this.currentDomain + " ")
                // isEnabled only decides whether the domain is persisted; currentDomain has
                // already changed for this process either way.
                mDomainRepository.setDomain(this.currentDomain, backupDomain.isEnabled())
            }
        }
        return checkUrl(invalidUrl)
    }

    companion object {

        const val TAG = "DomainManager"

        @Volatile
        private var INSTANCE: DomainManager? = null

        @JvmStatic
        fun getInstance(context: Context): DomainManager {
            val i = INSTANCE
            return i ?: synchronized(this) {
                INSTANCE
                    ?: createInstance(context).also { INSTANCE = it }
            }
        }

        @JvmStatic
        fun getInstance(): DomainManager {
            val application = AppContext.getApplication()
            return getInstance(application)
        }

        private fun createInstance(context: Context): DomainManager {
            // The application context is kept so the singleton does not hold the caller's own
            // context.
            val application = context.applicationContext
            return DomainManager(application)
        }
    }
}
