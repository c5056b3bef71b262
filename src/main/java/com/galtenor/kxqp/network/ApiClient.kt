package com.galtenor.kxqp.network

import android.content.Context
import com.galtenor.kxqp.network.adapter.ErrorCallAdapterFactory
import com.galtenor.kxqp.network.body.StringRequestBody
import com.galtenor.kxqp.network.contract.ErrorProcessor
import com.galtenor.kxqp.network.contract.RequestParamProvider
import com.galtenor.kxqp.network.converter.GsonConverters
import com.galtenor.kxqp.network.interceptor.CommonInterceptor
import com.galtenor.kxqp.network.interceptor.HeaderInterceptor
import com.galtenor.kxqp.network.interceptor.LoggingInterceptor
import com.google.gson.GsonBuilder
import d.s
import java.util.concurrent.TimeUnit
import okhttp3.ac
import okhttp3.z
import org.json.JSONObject

/**
 * init must run before any lateinit property here is read, or the read throws
 * UninitializedPropertyAccessException. Calling init again replaces all four.
 */
object ApiClient {
    lateinit var paramProvider: RequestParamProvider
    lateinit var errorProcessor: ErrorProcessor

    lateinit var httpClient: z
        private set

    lateinit var retrofit: s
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
        val httpClientBuilder = z.a_2()
            .a(HeaderInterceptor(appContext))
        // The header interceptor is always added first. Logging and common interceptors are added
        // only when isDebug is true.
        if (isDebug) {
            httpClientBuilder.a(LoggingInterceptor())
            httpClientBuilder.a(CommonInterceptor)
        }

        // 15000L milliseconds is 15 seconds for each of the two timeouts.
        httpClient = httpClientBuilder.a(
            15000L,
            TimeUnit.MILLISECONDS
        ).c(15000L, TimeUnit.MILLISECONDS)
            .F()

        // 配置 Retrofit
        retrofit = s.a_2()
            .a("https://api.service.example/")
            .a(httpClient)
            .a(GsonConverters.create(GsonBuilder().a()))
            .a(ErrorCallAdapterFactory())
            .a()
    }

    @JvmStatic
    fun jsonToRequestBody(json: JSONObject): ac {
        // JSON is sent as its string form, so StringRequestBody decides the body format for both
        // entry points.
        return stringToRequestBody(json.toString())
    }

    @JvmStatic
    fun stringToRequestBody(content: String): ac {
        return StringRequestBody(content)
    }
}
