/*
 * Maps channel type numbers to providers, and PaymentManager looks up request.payType here.
 */
package com.mibelor.payment

import com.mibelor.payment.applet.AppletPaymentHandler
import com.mibelor.payment.h5.H5PaymentHandler
import com.mibelor.payment.sdk.alipay.AlipayPayChannel
import com.mibelor.payment.sdk.wechat.WechatPayChannel

/**
 * 渠道能力注册表：渠道类型号 → ChargeProvider 实例。
 *
 * 内置渠道在 init 块自动注册。
 */
object ChargeRegistry {

    private val providers = HashMap<Int, ChargeProvider<*, *>>()

    init {
        register(1, AlipayPayChannel)
        register(2, WechatPayChannel)
        register(5, AppletPaymentHandler)
        register(6, H5PaymentHandler)
    }

    /**
     * Registering a type again replaces its provider, including any of the built-in types 1, 2, 5
     * and 6.
     */
    fun register(type: Int, provider: ChargeProvider<*, *>) {
        providers[type] = provider
    }

    /**
     * The cast is not checked at runtime, so the caller must pass a request and charge of the
     * types the provider expects.
     */
    @Suppress("UNCHECKED_CAST")
    fun findProvider(type: Int): ChargeProvider<PayRequest, Charge>? =
        providers[type] as ChargeProvider<PayRequest, Charge>?
}
