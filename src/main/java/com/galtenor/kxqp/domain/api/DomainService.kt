/*
 * Retrofit endpoints for looking up a backup domain; each returns an unexecuted Call that the
 * caller must run.
 */
package com.galtenor.kxqp.domain.api

import com.galtenor.kxqp.domain.bean.AliBackupDomain
import com.galtenor.kxqp.domain.bean.BackupDomain
import com.galtenor.kxqp.network.result.ApiResult
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface DomainService {
    @POST("backup/domain/v1")
    fun postBackupDomain(@Body body: RequestBody): Call<ApiResult<BackupDomain>>

    /**
     * An absolute URL here makes Retrofit ignore the client's base URL.
     */
    @GET("https://backup-domain.example/dm.json")
    fun getAliBackupDomain(): Call<AliBackupDomain>
}
