package com.galtenor.kxqp.network.contract

import com.galtenor.kxqp.network.result.Response
import retrofit2.Call

/** Turns an HTTP error answer into the app's Response. */
interface ErrorProcessor {
    fun <T> processErrorResponse(call: Call<Response<T>>, response: retrofit2.Response<Response<T>>): Response<T>
}
