package com.galtenor.kxqp.pay

/** The outcome of a purchase as the purchase reports carry it. */
object PayResultCode {
    const val SUCCESS = 0
    const val ERROR = -1
    const val FAILURE = ERROR
    const val CANCEL = -2
    const val NO_STOCK = -3
}

typealias PayResultCodes = PayResultCode
