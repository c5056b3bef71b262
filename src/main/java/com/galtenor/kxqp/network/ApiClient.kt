/*
 * Holds the app's single network setup. init stores the parameter provider and error processor and
 * builds one OkHttp client with header and domain interceptors and 15-second connect and read
 * timeouts. It then wraps that client in a Retrofit instance with a Gson converter and
 * ErrorCallAdapterFactory. httpClient and retrofit are assigned only by init, so reading them
 * before init runs throws UninitializedPropertyAccessException. Two helpers turn JSON or plain
 * text into request bodies.
 */
package com.galtenor.kxqp.network

import android.content.Context
import com.galtenor.kxqp.network.adapter.ErrorCallAdapterFactory
import com.galtenor.kxqp.network.body.StringRequestBody
import com.galtenor.kxqp.network.contract.ErrorProcessor
import com.galtenor.kxqp.network.contract.RequestParamProvider
import com.galtenor.kxqp.network.interceptor.CommonInterceptor
import com.galtenor.kxqp.network.interceptor.DomainInterceptor
import com.galtenor.kxqp.network.interceptor.HeaderInterceptor
import com.galtenor.kxqp.network.interceptor.LoggingInterceptor
import com.galtenor.user.account.util.ApiConfig
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    lateinit var paramProvider: RequestParamProvider
    lateinit var errorProcessor: ErrorProcessor

    lateinit var httpClient: OkHttpClient
        private set

    lateinit var retrofit: Retrofit
        private set

    @JvmStatic
    fun init(
        appContext: Context,
        isDebug: Boolean,
        paramsProvider: RequestParamProvider,
        errorProcessor: ErrorProcessor
    ) {
        // 初始化参数提供者和错误处理器
        this.paramProvider = paramsProvider
        this.errorProcessor = errorProcessor

        // 创建 OkHttp 客户端
        val httpClientBuilder = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(appContext))
            .addInterceptor(DomainInterceptor())
        // The logging and common interceptors are added only in debug builds; interceptors run in
        // the order they are added, so these two see each request after the header and domain
        // interceptors have handled it.
        if (isDebug) {
            httpClientBuilder.addInterceptor(LoggingInterceptor())
            httpClientBuilder.addInterceptor(CommonInterceptor)
        }

        httpClient = httpClientBuilder.connectTimeout(
            15000L,
            TimeUnit.MILLISECONDS
        ).readTimeout(15000L, TimeUnit.MILLISECONDS)
            .build()

        // 配置 Retrofit
        // The accounts' API base, which ApiConfig.initUrls chooses.
        retrofit = Retrofit.Builder()
            .baseUrl(ApiConfig.apiBaseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(ErrorCallAdapterFactory())
            .build()
    }

    @JvmStatic
    fun jsonToRequestBody(json: JSONObject): RequestBody {
        // JSONObject.toString produces the compact text form, and that text becomes the body
        // content.
        return stringToRequestBody(json.toString())
    }

    @JvmStatic
    fun stringToRequestBody(content: String): RequestBody {
        return StringRequestBody(content)
    }
}
