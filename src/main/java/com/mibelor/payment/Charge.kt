package com.mibelor.payment

/**
 * 支付凭证
 */
interface Charge {
    /**
     * 交易订单号
     */
    val orderNo: String
    /**
     * 交易金额
     */
    val amount: Float
}
