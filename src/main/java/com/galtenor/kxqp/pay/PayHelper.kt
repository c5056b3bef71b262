/*
 * Listens for pay-result broadcasts sent within the app and passes each one to a registered
 * PayResultListener. The constructor registers a non-exported PayResultReceiver with the given
 * context. It also adds a lifecycle observer, so onDestroy unregisters that receiver when the
 * owner reaches ON_DESTROY. The listener should be set with setResultListener before a result
 * arrives, because a broadcast that comes while it is null is only logged. Before the listener
 * sees each matching intent, the current payBean is attached to it as an extra, and payBean is
 * cleared afterwards.
 */
package com.galtenor.kxqp.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.pay.bean.PayBean
import com.galtenor.kxqp.ui.ranking.SharedRepository

/**
 * Description:支付助手
 *
 * @PackageName: com.galtenor.kxqp.pay
 */
class PayHelper(private val context: Context, lifecycle: Lifecycle) {

    private val sharedRepository = SharedRepository.getInstance()
    private var resultListener: PayResultListener? = null
    /**
     * Created eagerly so that init can register it. onDestroy later unregisters this same
     * instance.
     */
    private var resultReceiver: PayResultReceiver = PayResultReceiver()
    private var payState = 0
    /**
     * Attached to the next result intent and reset to null after delivery, so a bean goes out with
     * at most one result.
     */
    private var payBean: PayBean? = null

    init {
        // This action must match the one onReceive checks. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps from reaching the receiver.
        val intentFilter = IntentFilter("com.cyreno.rapid.action.pay.result")
        ContextCompat.registerReceiver(
            context,
            resultReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Unregistering on ON_DESTROY ties the receiver to the owner's lifetime, so the context
        // stops delivering results to a destroyed screen.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    LogUtil2.d("PayHelper", "Lifecycle.Event.ON_DESTROY")
                    onDestroy()
                }
            }

        })
    }

    fun setResultListener(listener: PayResultListener) {
        this.resultListener = listener
    }

    fun getPayState(): Int {
        return payState
    }

    /**
     * This method is public and is also run by the lifecycle observer, so it can run more than
     * once on one instance.
     */
    fun onDestroy() {
        LogUtil2.d("PayHelper", "onDestroy")
        resultReceiver?.let {
            context?.let {
                try {
                    it.unregisterReceiver(resultReceiver)
                } catch (e: Exception) {
                    // the receiver may already be unregistered
                }
            }
        }

    }

    private inner class PayResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.d("PayHelper", "onReceive action:$action")
            // The action is checked again here, even though the registered filter admits only this
            // action.
            if (TextUtils.equals("com.cyreno.rapid.action.pay.result", action)) {
                // Missing extras fall back to -1 for resultCode and 2 for payType. These values
                // are only logged here; the listener reads the intent itself.
                val resultCode = intent.getIntExtra("resultCode", -1)
                val prepayId = intent.getStringExtra("prepayId")
                val payType = intent.getIntExtra("payType", 2)
                LogUtil2.d(
                    "PayHelper",
                    "onReceive:thread:${Thread.currentThread().name} prepayId: $prepayId resultCode: $resultCode payType: $payType"
                )
                // The same intent is passed on, so the listener finds the bean under the payBean
                // key. It is null if no bean was set.
                intent.putExtra("payBean", payBean)
                resultListener?.onPayResult(context, intent)
                // Cleared only after the listener returns, so a later broadcast does not carry
                // this bean again.
                payBean = null
            }
        }
    }
}
