package com.galtenor.kxqp.network.client

import android.content.Context
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.result.ApiResult
import com.galtenor.kxqp.ui.data.model.WXMiniProgramConfig
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** A client of its own (timeouts, base URL, an HTTP cache) on top of ApiClient's interceptors. */
object HttpClientFactory {

    interface Client {
        /** Reaches the base host; any answer means the domain works. */
        @GET("ping")
        fun ping(): Call<ResponseBody>

        @POST("wx/miniprogram/config")
        fun post(@Body body: RequestBody): Call<ApiResult<WXMiniProgramConfig>>
    }

    @JvmStatic
    fun create(context: Context, timeout: Int, connectTimeout: Int, useCache: Boolean, apiBaseUrl: String): Client {
        val builder = ApiClient.httpClient.newBuilder()
            .readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
            .connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
        if (useCache) {
            builder.cache(Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024))
        }
        return Retrofit.Builder()
            .baseUrl(if (apiBaseUrl.endsWith("/")) apiBaseUrl else "$apiBaseUrl/")
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Client::class.java)
    }
}
