/*
 * Validates payment settings, builds a request, hands it to PaymentManager and reacts to the host
 * Lifecycle. The Builder collects the activity, channel codes, goods, order info, callback and
 * lifecycle. pay() logs the first missing value; otherwise it launches a coroutine that constructs
 * the request and calls PaymentManager.pay with Dispatchers.IO. The request, as a lifecycle
 * observer, skips the first resume. On every later resume it waits 300 ms, then calls onSuccess if
 * its callback is still a value in PaymentManager.processors. On destroy it detaches and removes
 * that entry.
 */
package com.mibelor.payment

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PaymentRequest private constructor(
    override val activity: Activity,
    private val channel: Int,
    override val payType: Int,
    private val payMethod: Int,
    override val goods: Goods,
    private val orderInfo: String?,
    private val callback: PaymentCallback,
    private val lifecycle: Lifecycle
) : PayRequest {

    /**
     * True until the first ON_RESUME or ON_STOP; that first resume is skipped so it never triggers
     * the success check.
     */
    private var firstResume = true

    /**
     * Bound to the main looper, so resumeTask runs on the UI thread and can be cancelled through
     * removeCallbacks.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    // 页面恢复时若回调仍在登记表中，则回调成功
    private val resumeTask by lazy(LazyThreadSafetyMode.NONE) {
        // Created once, so removeCallbacks in ON_RESUME removes the same Runnable instance that an
        // earlier postDelayed queued.
        Runnable {
            // Matches by equality against every registered value and calls onSuccess at most once
            // per run.
            for ((_, processor) in PaymentManager.processors) {
                if (processor == callback) {
                    callback.onSuccess()
                    break
                }
            }
        }
    }


    override val sceneId: Int get() = channel

    override val amountFen: Int get() = payMethod

    /**
     * A null orderInfo is exposed as an empty string.
     */
    override val orderNo: String get() = orderInfo.orEmpty()

    override val processor: PaymentCallback get() = callback

    override val lifecycleRef: Lifecycle get() = lifecycle

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (firstResume) {
                    firstResume = false
                    return
                }
                // Removing the pending task first leaves at most one queued check, so two resumes
                // 100 ms apart produce a single onSuccess call.
                handler.removeCallbacks(resumeTask)
                handler.postDelayed(resumeTask, 300)
            }
            Lifecycle.Event.ON_STOP -> {
                // A stop before any resume also clears the flag, so the first resume after that
                // stop schedules the check instead of being skipped.
                if (firstResume) {
                    firstResume = false
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Detaches first so no further events reach this request after its entry is
                // removed.
                lifecycle.removeObserver(this)
                // 移除lifecycle后删除key
                val iterator = PaymentManager.processors.iterator()
                // Only the first entry whose value equals the callback is removed, then the loop
                // stops.
                while (iterator.hasNext()) {
                    if (iterator.next().value == callback) {
                        iterator.remove()
                        break
                    }
                }
            }
            else -> {}
        }
    }

    class Builder {

        private var activity: Activity? = null
        /**
         * -1 marks channel, payType and payMethod as unset; pay() refuses to build while any of
         * them is still -1.
         */
        private var channel: Int = -1
        private var payType: Int = -1
        private var payMethod: Int = -1
        private var goods: Goods? = null
        private var orderInfo: String? = null
        private var callback: PaymentCallback? = null
        private var lifecycle: Lifecycle? = null

        fun setActivity(activity: Activity): Builder = apply {
            this.activity = activity
        }

        /**
         * One ChannelCodes sets all three values that pay() checks against -1.
         */
        fun setParams(channelCodes: ChannelCodes): Builder = apply {
            this.channel = channelCodes.channelId
            this.payType = channelCodes.payTypeCode
            this.payMethod = channelCodes.payMethodCode
        }

        fun setGoods(goods: Goods): Builder = apply {
            this.goods = goods
        }

        fun setOrderInfo(orderInfo: String?) : Builder = apply {
            this.orderInfo = orderInfo
        }

        fun setCallback(callback: PaymentCallback) : Builder = apply {
            this.callback = callback
        }

        fun setLifecycle(lifecycle: Lifecycle) : Builder = apply {
            this.lifecycle = lifecycle
        }

        fun pay() {
            val context = this.activity
            val goods = this.goods
            val callback = this.callback
            val lifecycle = this.lifecycle
            // Checks run in this order and only the first failure is logged; with no activity and
            // no goods, only the context message appears and nothing is paid.
            when {
                context == null -> Log.e("ZMPayment", "toPay: context is null")
                channel == -1 -> Log.e("ZMPayment", "toPay: channel not set")
                payType == -1 -> Log.e("ZMPayment", "toPay: payType not set")
                payMethod == -1 -> Log.e("ZMPayment", "toPay: payMethod not set")
                goods == null -> Log.e("ZMPayment", "toPay: goods is null")
                callback == null -> Log.e("ZMPayment", "toPay: callback is null")
                lifecycle == null -> Log.e("ZMPayment", "toPay: lifecycle is null")
                else -> GlobalScope.launch {
                    val request = PaymentRequest(context, channel, payType, payMethod, goods, orderInfo, callback, lifecycle)
                    PaymentManager.pay(request, Dispatchers.IO)
                }
            }
        }

    }
}
