package com.galtenor.kxqp.network.result

object ResultHelper {
    const val SUCCESS = 0
    const val ERROR = -1

    @JvmStatic
    fun <T> success(data: T?): ApiResult<T> = ApiResult(SUCCESS, null, data)

    @JvmStatic
    fun <T> error(message: String): ApiResult<T> = ApiResult(ERROR, message, null)

    @JvmStatic
    fun <T> error(code: Int, message: String?): ApiResult<T> = ApiResult(code, message, null)

    @JvmStatic
    fun isSuccess(result: ApiResult<*>?): Boolean = result != null && result.code == SUCCESS
}
