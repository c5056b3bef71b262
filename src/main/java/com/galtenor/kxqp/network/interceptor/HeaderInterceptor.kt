package com.galtenor.kxqp.network.interceptor

import android.content.Context
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.util.UserManager
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the user's token and the common parameters to each request.
 */
class HeaderInterceptor(context: Context) : Interceptor {
    private val appContext: Context = context.applicationContext ?: context

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("token", UserManager.getToken())
            .header("deviceInfo", URLEncoder.encode(ApiClient.paramProvider.getDeviceInfo().toString(), "UTF-8"))
            .build()
        return chain.proceed(request)
    }
}
