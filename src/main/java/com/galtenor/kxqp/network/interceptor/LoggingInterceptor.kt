package com.galtenor.kxqp.network.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request's method and URL, and the answer's code and time (debug builds only). */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        Log.d(TAG, "--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        Log.d(TAG, "<-- ${response.code} ${request.url} (${System.currentTimeMillis() - start} ms)")
        return response
    }

    companion object {
        private const val TAG = "ApiClient"
    }
}
