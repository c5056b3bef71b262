package com.galtenor.kxqp.network.result

/**
 * The data of an answer that is signed: generateSign picks from the raw answer the part that the
 * signature covers.
 */
open class ISignResponse {
    open fun generateSign(resp: String?): String = resp ?: ""
}
