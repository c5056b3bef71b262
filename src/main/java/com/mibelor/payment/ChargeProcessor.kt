/*
 * Turns PaymentCallback events into abstract hooks that subclasses implement, and always runs
 * those hooks on the main dispatcher. A busy flag lets only the first of onStart, onCancel or
 * payError through, and onResult is the only call that clears it. onSuccess starts background
 * polling of queryStatus, and a querying flag keeps that polling to one run at a time. Each poll
 * result leads to onStart, to payError, or to another query after a pause.
 */
package com.mibelor.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 支付完成流程状态泵
 */
abstract class ChargeProcessor : PaymentCallback {

    /**
     * request is set through onRequest; reading it before throws UninitializedPropertyAccessException.
     * charge stays null until onResult, so an error before an order exists (no WeChat) has none.
     */
    protected lateinit var request: PayRequest
    protected var charge: Charge? = null

    /**
     * Set by onStart, onCancel and payError and cleared only by onResult, so after a charge
     * arrives only the first of those three events is dispatched. While it is set, onSuccess is
     * ignored too.
     */
    @Volatile
    protected var busy: Boolean = false

    /**
     * True from onSuccess until pollOrder returns, so repeated onSuccess calls start only one
     * polling run.
     */
    @Volatile
    private var querying: Boolean = false

    /**
     * Counts the status 17 results in the current polling run.
     */
    @Volatile
    private var retryCount: Int = 0

    abstract fun onCharge()
    abstract fun onError(code: Int, message: String?)
    abstract fun onQuery()
    abstract fun onConfirm()

    /**
     * Must run before anything reads request; ChargeProvider.processCharge calls it first.
     */
    final override fun onRequest(request: PayRequest) {
        this.request = request
    }

    final override fun onResult(charge: Charge) {
        this.charge = charge
        this.busy = false
        // The hook is moved to the main dispatcher whatever thread reported the result.
        GlobalScope.launch(Dispatchers.Main) {
            onCharge()
        }
    }

    final override fun onStart() {
        if (busy) {
            // no op
        } else {
            busy = true
            GlobalScope.launch(Dispatchers.Main) {
                onQuery()
            }
        }
    }

    final override fun onCancel() {
        if (busy) {
            // no op
        } else {
            busy = true
            GlobalScope.launch(Dispatchers.Main) {
                onConfirm()
            }

        }
    }

    final override fun payError(code: Int, message: String?) {
        if (busy) {
            // no op
        } else {
            busy = true
            GlobalScope.launch(Dispatchers.Main) {
                onError(code, message)
            }

        }
    }

    final override fun onSuccess() {
        if (busy || querying) {
            // no op
        } else {
            querying = true
            GlobalScope.launch(Dispatchers.IO) {

                // Reset before the first query, so each polling run gets its own three attempts.
                retryCount = 0
                GlobalScope.launch(Dispatchers.IO) {
                    pollOrder()
                }
            }

        }
    }

    /**
     * 实现类实现具体查单逻辑，ChargeProcessor负责轮询。
     * onSuccess() 触发后自动循环调用：
     * - 返回 1：调用 onStart()
     * - 返回 17：间隔 4 秒后重试，最多查询 3 次，之后调用 payError(17, ...)
     * - 返回 16：直接调用 payError(16, ...)，不重试
     */
    abstract fun queryStatus(): Int
    private suspend fun pollOrder() {
        try {
            // Any status other than 1, 16 or 17 ends polling without any callback.
            when (queryStatus()) {
                1 -> onStart()
                16 -> payError(16, "订单查询失败")
                17 -> {
                    retryCount++
                    if (retryCount >= 3) {
                        payError(17, "订单查询超时，请稍后再试")
                    } else {
                        // With three 17 results in a row, counts 1 and 2 each wait 4 s and query
                        // again, and count 3 reports error 17, so three queries span about 8 s.
                        delay(4000L)
                        pollOrder()
                    }
                }
            }
        } finally {
            // This also runs when queryStatus throws, so a later onSuccess can start polling
            // again.
            querying = false
        }
    }
}
