/*
 * Forwards plugin download broadcasts to GoogleServiceViewModel. Once added as a lifecycle
 * observer, it registers a local receiver on ON_CREATE and unregisters it on ON_DESTROY. The
 * receiver accepts two actions prefixed with the app package name, one for byte progress and one
 * for state. It reads their values from the "bundle" extra and passes them, with the item index,
 * to the view model. The view model is resolved lazily at the first broadcast: from the fragment
 * if the fragment constructor was used, otherwise from the activity.
 */
package com.galtenor.kxqp.gs_acc.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.app.util.log.LogUtil2
import com.galtenor.kxqp.gs_acc.GoogleServiceViewModel
import kotlin.LazyThreadSafetyMode

/**
 * GMS 下载进度广播接收器
 */
class GmsProgressReceiverHelper(private val activity: FragmentActivity) : LifecycleEventObserver {

    companion object {
        private const val TAG = "GmsProgressReceiver"
    }

    // 懒加载 ViewModel
    private val googleServiceViewModel by lazy {
        // Scoped to the fragment when one was given, otherwise to the activity.
        val f = fragment
        // The lookup is deferred because the secondary constructor sets fragment only after the
        // primary constructor has run. Reading fragment at construction would see null even when
        // the fragment constructor was used.
        if (f != null) ViewModelProviders.of(f).get(GoogleServiceViewModel::class.java)
        else ViewModelProviders.of(activity).get(GoogleServiceViewModel::class.java)
    }
    
    // 可选的 Fragment 引用
    private var fragment: Fragment? = null

    // ---- Receiver ----
    private val receiver by lazy(LazyThreadSafetyMode.NONE) {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Intents without a "bundle" extra are dropped. Inside the bundle, a missing key
                // reads as 0, so an absent index targets item 0.
                val bundleExtra = intent.getBundleExtra("bundle") ?: return
                val packageName = activity.packageName
                when (intent.action) {
                    "$packageName.action.plugin.progress" -> {
                        val currentPro = bundleExtra.getLong("currentPro")
                        val fileSize = bundleExtra.getLong("size")
                        val index = bundleExtra.getInt("index")
                        LogUtil2.d(TAG, "DOWNLOADER onReceive progress currentPro: $currentPro fileSize: $fileSize index: $index")
                        googleServiceViewModel.downloadProgressChange(index, fileSize, currentPro)
                    }
                    "$packageName.action.plugin.state" -> {
                        val state = bundleExtra.getInt("state")
                        val index = bundleExtra.getInt("index")
                        Log.d(TAG, "DOWNLOADER onReceive state state: $state index: $index")
                        Log.d(TAG, "gmsDownloadStateChanged:thread(${Thread.currentThread().name})")
                        googleServiceViewModel.downloadStateChange(index, state)
                    }
                }
            }
        }
    }

    // 构造函数：可选择性地传入 Fragment
    constructor(fragment: Fragment) : this(fragment.requireActivity()) {
        this.fragment = fragment
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                registerReceiver()
            }
            Lifecycle.Event.ON_DESTROY -> {
                unregisterReceiver()
            }
            else -> {}
        }
    }

    private fun registerReceiver() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(activity)
        val filter = IntentFilter().apply {
            // These action strings must match the ones checked in onReceive. Only broadcasts sent
            // through LocalBroadcastManager in this process reach the receiver.
            addAction("${activity.packageName}.action.plugin.state")
            addAction("${activity.packageName}.action.plugin.progress")
        }
        localBroadcastManager.registerReceiver(receiver, filter)
    }

    private fun unregisterReceiver() {
        // Unregisters the same lazily created instance. A helper that never saw ON_CREATE creates
        // the receiver here only to unregister it.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
    }
}
