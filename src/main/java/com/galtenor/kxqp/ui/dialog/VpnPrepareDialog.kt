/*
 * Modal prompt shown before starting the VPN, whose only way out is the confirm button. Outside
 * touches and the back key are swallowed. Confirming dismisses the dialog and then reports true to
 * the callback set with setResultCallback.
 */
package com.galtenor.kxqp.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.galtenor.kxqp.ui.callback.ResultCallback
import com.galtenor.kxqp.ui.widget.ClickGuard
import com.cyreno.rapid.R

/**
 * Vpn启动提示弹框
 */
class VpnPrepareDialog(context: Context) : Dialog(context, R.style.update_no_title_2),
    View.OnClickListener {

    private var resultCallback: ResultCallback<Boolean>? = null
    private var confirmButton: TextView? = null

    fun setResultCallback(callback: ResultCallback<Boolean>): VpnPrepareDialog {
        this.resultCallback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vpn_prepare)
        initViews()
    }


    private fun initViews() {
        confirmButton = findViewById<TextView>(R.id.btn_right)
        confirmButton?.setOnClickListener(this)
        // The key listener below returns true for KEYCODE_BACK on both the down and up events,
        // consuming them, and returns false for other keys so they keep their default handling.
        setCanceledOnTouchOutside(false)
        // 拦截返回键
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun onClick(view: View) {
        if (ClickGuard.isBlocked(view)) return
        if (view == confirmButton) {
            // Dismisses before calling back, so the callback runs with the dialog already closing;
            // no other path in this class calls onResult.
            dismiss()
            resultCallback?.onResult(true)
        }
    }
}
