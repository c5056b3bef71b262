package com.galtenor.kxqp.network.adapter

import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.result.Response
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Retrofit

/**
 * For services that return Call<Response<T>>: an HTTP error answer (401, 500...) comes back as a
 * successful call whose body is the Response that ApiClient.errorProcessor makes of it.
 */
class ErrorCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val bodyType = getParameterUpperBound(0, returnType)
        if (getRawType(bodyType) != Response::class.java) {
            return null
        }
        return object : CallAdapter<Response<Any>, Call<Response<Any>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Response<Any>>): Call<Response<Any>> = ErrorCall(call)
        }
    }

    private class ErrorCall<T>(private val delegate: Call<Response<T>>) : Call<Response<T>> {

        override fun execute(): retrofit2.Response<Response<T>> = process(delegate.execute())

        private fun process(response: retrofit2.Response<Response<T>>): retrofit2.Response<Response<T>> {
            if (response.isSuccessful) {
                return response
            }
            return retrofit2.Response.success(ApiClient.errorProcessor.processErrorResponse(delegate, response))
        }

        override fun enqueue(callback: Callback<Response<T>>) {
            delegate.enqueue(object : Callback<Response<T>> {
                override fun onResponse(call: Call<Response<T>>, response: retrofit2.Response<Response<T>>) {
                    callback.onResponse(this@ErrorCall, process(response))
                }

                override fun onFailure(call: Call<Response<T>>, t: Throwable) {
                    callback.onFailure(this@ErrorCall, t)
                }
            })
        }

        override fun clone(): Call<Response<T>> = ErrorCall(delegate.clone())
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
