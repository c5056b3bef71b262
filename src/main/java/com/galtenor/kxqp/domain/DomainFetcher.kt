/*
 * Asks a backup-domain service which domain to use after a request failed, posting the product id,
 * exception text and failing domain as a form. The post goes first to the netacc.server property's
 * URL, or the built-in default. If that host cannot be resolved, a second call returns an
 * alternative host, and the same form is posted to the base URL with that host swapped in. The
 * result stays an error unless one of the posts succeeds with data.
 */
package com.galtenor.kxqp.domain

import android.content.Context
import com.galtenor.kxqp.domain.api.DomainServiceFactory
import com.galtenor.kxqp.domain.bean.AliBackupDomain
import com.galtenor.kxqp.domain.bean.BackupDomain
import com.galtenor.kxqp.domain.bean.DomainException
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.network.result.ApiResult
import com.galtenor.kxqp.network.result.ResultHelper
import java.io.IOException
import java.net.UnknownHostException
import okhttp3.FormBody
import okhttp3.RequestBody

class DomainFetcher private constructor(context: Context) {

    private val context: Context

    init {
        this.context = context
    }

    @Throws(IOException::class)
    fun fetchBackupDomain(domainException: DomainException): ApiResult<BackupDomain?> {
        // Starts as an error so any failed or skipped step returns it unchanged.
        var rs: ApiResult<BackupDomain?> =
            ResultHelper.error<BackupDomain?>("fetch error")

        // Both timeouts are 15000 ms.
        var domainService = DomainServiceFactory.create(
            this.context,
            15000L, 15000L, System.getProperty("netacc.server", "https://backup.beta-host.example/")
        )

        var body: RequestBody = FormBody.Builder()
            .add("productId", domainException.productId)
            .add("exception", domainException.exception)
            .add("domain", domainException.domain)
            .build()

        try {
            var call = domainService.postBackupDomain(body)
            var response = call.execute()
            if (response.isSuccessful) {
                val result: ApiResult<BackupDomain?>? = response.body()
                val backupDomain: BackupDomain? = result?.data
                // A successful response without data throws here; the generic catch below prints
                // it and the error result stays.
                rs = ResultHelper.success<BackupDomain?>(backupDomain!!)
            }
        } catch (ex: UnknownHostException) {
            LogUtil2.d("DomainFetcher", "getBackupDomain UnknownHostException")
            // An exception from this fallback request is not caught by the sibling catch below, so
            // it leaves the method, as @Throws declares.
            val aliService = domainService
            val call = aliService.getAliBackupDomain()
            val response = call.execute()
            if (response.isSuccessful) {
                val backupDomain: AliBackupDomain? = response.body()
                val altDomain = backupDomain?.getDomain()
                LogUtil2.d("DomainFetcher", "getAliBackupDomain: " + altDomain)
                if (altDomain != null && !altDomain.isEmpty()) {
                    val newBaseUrl = replaceHost(System.getProperty("netacc.server", "https://backup.beta-host.example/"), altDomain)
                    domainService = DomainServiceFactory.create(
                        context,
                        15000L, 15000L, newBaseUrl
                    )
                    // Failures of the second post are only printed, leaving the error result.
                    try {
                        val c = domainService.postBackupDomain(body)
                        val r = c.execute()
                        if (r.isSuccessful) {
                            val result: ApiResult<BackupDomain?>? = r.body()
                            val backupDomain: BackupDomain? = result?.data
                            rs = ResultHelper.success<BackupDomain?>(backupDomain!!)
                        }
                    } catch (ex1: Exception) {
                        ex1.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return rs
    }

    companion object FetcherFactory {

        @Volatile
        private var INSTANCE: DomainFetcher? = null

        /**
         * The volatile field is read without a lock, and only a null leads into the synchronized
         * block, which reads it again so two threads cannot both create an instance.
         */
        fun getInstance(context: Context): DomainFetcher {
            val i = INSTANCE
            return i ?: synchronized(this) {
                val ii = INSTANCE
                ii ?: createInstance(context).also { INSTANCE = it }
            }
        }

        private fun createInstance(context: Context): DomainFetcher {
            return DomainFetcher(context)
        }
    }
}
