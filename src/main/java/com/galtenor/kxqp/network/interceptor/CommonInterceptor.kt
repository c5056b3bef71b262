package com.galtenor.kxqp.network.interceptor

import android.util.Log
import com.galtenor.kxqp.network.ApiClient
import okhttp3.Interceptor
import okhttp3.Response

/** Debug builds: logs the common parameters that go with each request. */
object CommonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d("ApiClient", "common params: ${ApiClient.paramProvider.getDeviceInfo()}")
        return chain.proceed(chain.request())
    }
}
