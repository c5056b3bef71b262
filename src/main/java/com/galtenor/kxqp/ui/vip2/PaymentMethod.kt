package com.galtenor.kxqp.ui.vip2

import android.util.SparseArray

object PaymentMethod {
    private val methodNames = SparseArray<String>()

    init {
        methodNames.put(1, "支付宝")
        methodNames.put(2, "微信")
        methodNames.put(3, "云闪付-微信")
        methodNames.put(4, "云闪付-支付宝")
        methodNames.put(5, "微信小程序支付")
        methodNames.put(6, "H5支付")
        methodNames.put(7, "钻石支付")
    }

    @JvmStatic
    fun nameOf(code: Int): String {
        // Codes 1 and 2 are named directly; every other code is looked up in the name table,
        // falling back to the unknown label.
        return when (code) {
            1 -> "支付宝"
            2 -> "微信"
            else -> methodNames.get(code, "未知")
        }
    }
}
