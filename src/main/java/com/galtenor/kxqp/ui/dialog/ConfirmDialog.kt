/*
 * Shows a message with cancel and confirm buttons inside a full-screen dialog fragment. It is
 * configured through chained setters that each return the same instance. Text and background set
 * before the layout exists are held as Runnables, and fillContent replays them once it has looked
 * up the views; values set afterwards go straight to the views. Clicks go through onClick, which
 * may dismiss first and then calls the matching listener, while the dismiss listener runs from
 * onDismiss for any dismissal.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import com.cyreno.rapid.R

class ConfirmDialog : FullScreenDialogFragment, View.OnClickListener {

    /**
     * Null until fillContent finds the views, and each setter checks this to decide whether to
     * apply its value now or defer it.
     */
    private var messageView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    private var onCancelListener: ((ConfirmDialog) -> Unit)? = null
    private var onConfirmListener: ((ConfirmDialog) -> Unit)? = null
    private var onDismissListener: ((ConfirmDialog) -> Unit)? = null

    /**
     * Both default to false, so a button click only runs its listener and leaves the dialog open
     * unless the matching setter turned dismissal on.
     */
    private var dismissOnCancel: Boolean = false
    private var dismissOnConfirm: Boolean = false

    constructor() {
    }

    constructor(fragmentManager: FragmentManager) : this() {
        this.fragmentManager = fragmentManager
    }

    /**
     * Set only by the one-argument constructor, and read only by show2.
     */
    private lateinit var fragmentManager: FragmentManager

    /**
     * Each holds at most one deferred update, so calling the same setter twice before the views
     * exist keeps only the last value.
     */
    private var pendingMessage: Runnable? = null
    private var pendingCancelText: Runnable? = null
    private var pendingConfirmText: Runnable? = null
    private var pendingButtonBackground: Runnable? = null

    fun setMessage(message: CharSequence): ConfirmDialog {
        if (messageView == null) {
            pendingMessage = Runnable { applyMessage(this, message) }
        } else {
            messageView?.text = message
        }
        return this
    }

    fun setCancelText(text: String): ConfirmDialog {
        if (cancelButton == null) {
            pendingCancelText = Runnable { applyCancelText(this, text) }
        } else {
            cancelButton?.text = text
        }
        return this
    }

    fun setConfirmText(text: String): ConfirmDialog {
        if (confirmButton == null) {
            pendingConfirmText = Runnable { applyConfirmText(this, text) }
        } else {
            confirmButton?.text = text
        }
        return this
    }

    /**
     * The background goes only on the confirm button; the cancel button keeps whatever the layout
     * gives it.
     */
    fun setButtonBackground(@DrawableRes resId: Int): ConfirmDialog {
        if (confirmButton == null) {
            pendingButtonBackground = Runnable { applyButtonBackground(this, resId) }
        } else {
            confirmButton?.setBackgroundResource(resId)
        }
        return this
    }

    fun setOnCancelListener(listener: (ConfirmDialog) -> Unit): ConfirmDialog {
        this.onCancelListener = listener
        return this
    }

    fun setOnConfirmListener(listener: (ConfirmDialog) -> Unit): ConfirmDialog {
        this.onConfirmListener = listener
        return this
    }

    fun setOnDismissListener(listener: (ConfirmDialog) -> Unit): ConfirmDialog {
        this.onDismissListener = listener
        return this
    }

    fun setDismissOnCancel(dismissOnCancel: Boolean): ConfirmDialog {
        this.dismissOnCancel = dismissOnCancel
        return this
    }

    fun setDismissOnConfirm(dismissOnConfirm: Boolean): ConfirmDialog {
        this.dismissOnConfirm = dismissOnConfirm
        return this
    }

    /**
     * Does nothing if this fragment is already added; otherwise it commits removal of this
     * instance with a commit that tolerates saved state, then shows it with an empty tag.
     * fragmentManager is lateinit, so this relies on the one-argument constructor; any exception
     * thrown in the block is dropped and the dialog then does not appear.
     */
    fun show2() {
        if (this.isAdded) return
        try {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            this.show(fragmentManager, "")
        } catch (e: Exception) {
        }
    }

    override fun fillContent(container: FrameLayout?) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied before
        // the view is added to the container.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null)
        messageView = contentView.findViewById(R.id.msg)
        cancelButton = contentView.findViewById(R.id.cancel)
        confirmButton = contentView.findViewById(R.id.confirm)
        // Replays the deferred setters only after all three views are found, because each Runnable
        // writes through fields that were null when it was created; a view missing from the layout
        // is skipped by the safe calls.
        pendingMessage?.run()
        pendingCancelText?.run()
        pendingConfirmText?.run()
        pendingButtonBackground?.run()
        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        // If the container is null the inflated view is never attached, though the fields and
        // click listeners are still set.
        container?.addView(contentView)
    }

    /**
     * Fires for every dismissal, including one started by a button click, after the base class has
     * handled it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.cancel -> {
                // dismiss() is requested before the listener runs, so the listener still receives
                // this instance but should not assume it is still showing.
                if (dismissOnCancel) dismiss()
                onCancelListener?.invoke(this)
            }

            R.id.confirm -> {
                if (dismissOnConfirm) dismiss()
                onConfirmListener?.invoke(this)
            }
        }
    }

    companion object {
        private fun applyMessage(dialog: ConfirmDialog, message: CharSequence) {
            dialog.messageView?.text = message
        }

        private fun applyCancelText(dialog: ConfirmDialog, text: String) {
            dialog.cancelButton?.text = text
        }

        private fun applyConfirmText(dialog: ConfirmDialog, text: String) {
            dialog.confirmButton?.text = text
        }

        private fun applyButtonBackground(dialog: ConfirmDialog, resId: Int) {
            dialog.confirmButton?.setBackgroundResource(resId)
        }
    }
}
