package com.galtenor.kxqp.network.result

/** The result of a repository call: data on success, else an error code and message. */
class ApiResult<out T>(val code: Int, val msg: String?, val data: T?)
