/*
 * Builds a DomainService over a fresh OkHttpClient, with connect and read timeouts given in
 * milliseconds and Gson parsing the responses. Every call to create makes a new client and a new
 * Retrofit instance.
 */
package com.galtenor.kxqp.domain.api

import android.content.Context
import com.galtenor.kxqp.network.interceptor.LoggingInterceptor
import com.galtenor.user.account.util.Logger
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DomainServiceFactory {

    fun create(context: Context, connectTimeout: Long, readTimeout: Long, baseUrl: String): DomainService {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
        // Request logging is added only while Logger.enabled is true.
        if (Logger.enabled) {
            builder.addInterceptor(LoggingInterceptor())
        }
        // the service runs on the client configured by the builder above
        val client = builder.build()
        // Retrofit rejects a base URL whose path does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(client)
            .build()
            .create(DomainService::class.java)
    }
}
