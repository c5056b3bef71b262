/*
 * Listens for the auto-acceleration broadcast and starts acceleration for the package held in
 * ObjectVar.pendingAccPkg, using the activity given at construction. register must be called
 * before unregister, with the same context, since both use one receiver instance.
 */
package com.galtenor.kxqp.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.galtenor.kxqp.data.ObjectVar
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.support.GlobalDownloadSupport
import com.cyreno.rapid.R

class AutoAccHelper(private val activity: FragmentActivity) {

    private val receiver = AutoAccReceiver()

    inner class AutoAccReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (TextUtils.equals(intent?.action, "broadcast_action_auto_acc")) {
                LogUtil2.d("AccBroadcast", "BROADCAST_AUTO_ACC")
                startPendingAcc()
                // Stops lower-priority receivers of the same ordered broadcast from also handling
                // it.
                abortBroadcast()
            }
        }
    }

    fun register(context: Context, priority: Int) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("broadcast_action_auto_acc")
        intentFilter.priority = priority
        context.registerReceiver(receiver, intentFilter)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(receiver)
    }

    fun startPendingAcc(retryLastAccPkg: Boolean = false) {
        // With retry set, an empty pending package falls back to the last accelerated one.
        if (retryLastAccPkg && TextUtils.isEmpty(ObjectVar.pendingAccPkg)) {
            ObjectVar.pendingAccPkg = ObjectVar.lastAccPkg
        }
        if (!TextUtils.isEmpty(ObjectVar.pendingAccPkg)) {
            val pkg = ObjectVar.pendingAccPkg
            GlobalDownloadSupport.holder.getInstance(activity).withContext(activity)
                .startAcceleration(pkg!!, activity, false) { success ->
                    if (!success) {
                        ToastUtil.showToast(
                            activity,
                            activity.resources.getString(R.string.acc_error)
                        )
                    }
                    // Cleared again when the result arrives; a failure shows the acc_error toast
                    // first.
                    ObjectVar.pendingAccPkg = ""
                }
        }
        // Cleared right after the start call, and also when nothing was pending, so a later
        // broadcast does not restart the same package.
        ObjectVar.pendingAccPkg = ""
    }
}
