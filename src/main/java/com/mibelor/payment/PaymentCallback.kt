/*
 * Receives payment notifications: start, the built request, a charge result, errors with optional
 * message, cancellation, success.
 */
package com.mibelor.payment

interface PaymentCallback {

    fun onStart()

    fun onRequest(payRequest: PayRequest)

    fun onResult(charge: Charge)

    fun payError(code: Int, msg: String? = null)

    fun onCancel()

    fun onSuccess()

}
