package com.mibelor.payment

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

interface PayRequest : LifecycleEventObserver {
    val orderNo: String           // 订单号
    val payType: Int              // 支付类型，对应 ChargeRegistry 中的渠道类型号
    val sceneId: Int              // 业务场景
    /**
     * The amount is in whole fen, so 1999 means 19.99 yuan.
     */
    val amountFen: Int            // 金额（分）
    val activity: Activity   // 调起支付 SDK 的 Activity
    val lifecycleRef: Lifecycle
    val goods: Goods
    /**
     * This receives every outcome, including errors raised by PaymentManager.pay.
     */
    val processor: PaymentCallback
}
