/*
 * Default payment flow for one channel: record the request, build the charge, report it, let the
 * channel bind it, register the callback under an order key, then observe the request's lifecycle.
 */
package com.mibelor.payment

import com.mibelor.payment.sdk.wechat.WechatCharge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface ChargeProvider<Request : PayRequest, C : Charge> {

    /**
     * 创建 Charge，返回 null 时不再继续处理。
     */
    fun createCharge(request: Request): C?

    /**
     * 处理支付：创建 Charge，登记订单回调，并在主线程把请求注册到其生命周期上。
     */
    suspend fun processCharge(request: Request) {
        request.processor.onRequest(request)
        // A null charge stops here. onRequest has already run, but onResult never will and no
        // callback is registered.
        val charge = createCharge(request) ?: return
        request.processor.onResult(charge)
        bindCharge(request, charge)
        when (charge) {
            is WechatCharge -> {
                // WeChat charges are keyed by prepayId when it is present and by order number
                // otherwise.
                if (charge.prepayId.isNullOrBlank()) {
                    PaymentManager.processors[charge.orderNo] = request.processor
                } else {
                    PaymentManager.processors[charge.prepayId!!] = request.processor
                }
            }

            else -> PaymentManager.processors[charge.orderNo] = request.processor
        }
        // addObserver is called only on the main thread.
        withContext(Dispatchers.Main) {
            request.lifecycleRef.addObserver(request)
        }
    }

    /**
     * Charge 创建后，绑定到具体请求时需要处理的逻辑
     */
    fun bindCharge(request: Request, charge: C)
}
