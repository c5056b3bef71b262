/*
 * Presents a two-button dialog that ignores the back key and outside touches, and reports true
 * through its ResultCallback in one of two ways. The left button reports at once; the right button
 * opens the system app-details screen for package com.android.vending and sets openedSettings. The
 * dialog observes the host activity's lifecycle and, on every resume, runs checkGpCleared on
 * ThreadPool.io. The observer is added only when the context is a ComponentActivity, and dismiss
 * removes it on the main thread.
 */
package com.galtenor.kxqp.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.kxqp.permission.AppUsageChecker
import com.galtenor.kxqp.ui.callback.ResultCallback
import com.galtenor.kxqp.ui.widget.ClickGuard
import com.cyreno.rapid.R

class NativeAccDependGpDialog(
    private val context: Context
) : Dialog(context, R.style.update_no_title_2), View.OnClickListener, LifecycleEventObserver {

    companion object {
        private const val TAG = "NativeAccDependGpDialog"
    }

    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    private var callback: ResultCallback<Boolean>? = null
    private var openedSettings = false

    fun setCallback(callback: ResultCallback<Boolean>): NativeAccDependGpDialog {
        this.callback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_native_acc_depend_gp)
        setupViews()
    }

    private fun setupViews() {
        leftButton = findViewById(R.id.btn_left)
        rightButton = findViewById(R.id.btn_right)
        leftButton?.setOnClickListener(this)
        rightButton?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Returns true only for the back key, which consumes it; any other key falls through to
        // default handling.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        (context as? ComponentActivity)?.lifecycle?.addObserver(this)
    }

    override fun dismiss() {
        // Lifecycle observers have to be removed on the main thread, and dismiss can be reached
        // from the io thread through checkGpCleared, so the removal is posted to the main thread
        // while Dialog.dismiss itself may be called from any thread.
        ThreadPool.mainThread {
            removeLifecycleObserver()
        }
        super.dismiss()
    }

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        when (v) {
            // The left button reports true without the settings round trip.
            leftButton -> {
                callback?.onResult(true)
                // 弹窗直接关闭
                dismiss()
            }
            rightButton -> {
                // Set before launching settings so that the next resume check can act; nothing
                // clears it afterwards.
                openedSettings = true
                openAppSettings()
            }
        }

    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", "com.android.vending", null)
        context.startActivity(intent)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            Log.d(TAG, "clear gp onStateChanged: resume")
            ThreadPool.io { checkGpCleared() }
        }
    }

    private fun removeLifecycleObserver() {
        (context as? ComponentActivity)?.lifecycle?.removeObserver(this)
    }

    /**
     * Runs on the io thread, so the callback here is delivered off the main thread, unlike the
     * left-button path. Before the right button is tapped it does nothing; after that, the result
     * of AppUsageChecker.isVendingAppUsed with the arguments 30 and true decides whether the
     * dialog reports and closes.
     */
    private fun checkGpCleared() {
        if (openedSettings && !AppUsageChecker.isVendingAppUsed(context, 30, true)) {
            callback?.onResult(true)
            // 弹窗直接关闭
            dismiss()
        }
    }
}
