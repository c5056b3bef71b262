/*
 * Shows a single-button notice with a title and a message in the FullScreenDialogFragment frame.
 * fillContent inflates the layout, binds the three views, replays any stored Runnables and wires
 * confirm. A confirm click dismisses the dialog when dismissOnConfirm is true, then calls the
 * confirm listener, and onDismiss passes the dismissal on to the dismiss listener.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyreno.rapid.R

class PreVipGotDialog() : FullScreenDialogFragment(), View.OnClickListener {
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var confirmButton: TextView

    private var onConfirmListener: ((PreVipGotDialog) -> Unit)? = null
    private var onDismissListener: ((PreVipGotDialog) -> Unit)? = null

    private var dismissOnCancel = true
    private var dismissOnConfirm = true

    private var pendingTitle:Runnable? = null
    private var pendingMessage:Runnable? = null
    private var pendingCancelText:Runnable? = null
    private var pendingConfirmText:Runnable? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun fillContent(layout: FrameLayout?) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_pre_vip_got, null)
        // The layout must contain title, msg and confirm, or requireViewById throws.
        titleView = view.requireViewById(R.id.title)
        messageView = view.requireViewById(R.id.msg)
        confirmButton = view.requireViewById(R.id.confirm)

        // Each ?.run skips a null slot, so only updates that were actually stored are applied.
        pendingTitle?.run()
        pendingMessage?.run()
        pendingCancelText?.run()
        pendingConfirmText?.run()
        confirmButton.setOnClickListener(this)

        layout?.addView(view)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    /**
     * Dispatch is by view id; the confirm button is the only view given this listener.
     */
    override fun onClick(view: View) {
        when(view.id) {
            R.id.confirm -> {
                if (dismissOnConfirm) {
                    dismiss()
                }
                onConfirmListener?.invoke(this)
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }



    /**
     * Clears viewCache after the base teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }
}
