/*
 * Shows a prompt with cancel and confirm buttons inside the frame supplied by
 * FullScreenDialogFragment, using the same deferred-setter pattern as FlatButtonDialog. Callers
 * chain setTitle, the listener setters and the dismiss-flag setters, then call showDialog. A title
 * set before fillContent inflates the views is stored and replayed there. Either button can be
 * told to leave the dialog open, and its listener still runs in that case.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyreno.rapid.R

class PreVipDialog() : FullScreenDialogFragment(), View.OnClickListener {
    /**
     * Only the FragmentManager constructor sets this, and showDialog reads it.
     */
    private lateinit var fragmentManager: FragmentManager
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var cancelButton: TextView
    private lateinit var confirmButton: TextView

    private var onCancelListener: ((PreVipDialog) -> Unit)? = null
    private var onConfirmListener: ((PreVipDialog) -> Unit)? = null
    private var onDismissListener: ((PreVipDialog) -> Unit)? = null

    // Calls made before the views are inflated are kept here and replayed in fillContent
    private var pendingTitle:Runnable? = null
    private var pendingMessage:Runnable? = null
    private var pendingCancelText:Runnable? = null
    private var pendingConfirmText:Runnable? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var dismissOnCancel = true
    private var dismissOnConfirm = true

    constructor(fragmentManager: FragmentManager) : this() {
        this.fragmentManager = fragmentManager
    }

    fun setTitle(sequence: CharSequence): PreVipDialog {
        // Before fillContent runs, the lateinit view is unassigned, so the text is stored as a
        // Runnable rather than written.
        if (!::titleView.isInitialized) {
            pendingTitle = Runnable{
                titleView.text = sequence
            }
        } else {
            titleView.text = sequence
        }

        return this
    }

    fun setOnCancelListener(listener: (PreVipDialog) -> Unit): PreVipDialog {
        this.onCancelListener = listener
        return this
    }

    fun setOnConfirmListener(listener: (PreVipDialog) -> Unit): PreVipDialog {
        this.onConfirmListener = listener
        return this
    }

    /**
     * With false, a cancel click only calls onCancelListener, and the dialog stays up until it is
     * dismissed some other way.
     */
    fun setDismissOnCancel(value: Boolean): PreVipDialog {
        dismissOnCancel = value
        return this
    }

    fun setDismissOnConfirm(value: Boolean): PreVipDialog {
        dismissOnConfirm = value
        return this
    }
    fun showDialog() {
        show(fragmentManager, "")
    }

    override fun fillContent(layout: FrameLayout?) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_pre_vip, null)
        titleView = view.requireViewById(R.id.title)
        messageView = view.requireViewById(R.id.msg)
        cancelButton = view.requireViewById(R.id.cancel)
        confirmButton = view.requireViewById(R.id.confirm)

        // Replay happens after all views are assigned; slots that were never filled are null and
        // skipped by ?.run.
        pendingTitle?.run()
        pendingMessage?.run()
        pendingCancelText?.run()
        pendingConfirmText?.run()
        cancelButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)

        layout?.addView(view)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    /**
     * Dispatch is by view id; only cancel and confirm are given this listener, and any other id
     * falls through.
     */
    override fun onClick(view: View) {
        when(view.id) {
            R.id.cancel -> {
                if (dismissOnCancel) {
                    dismiss()
                }
                onCancelListener?.invoke(this)
            }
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
     * Clears viewCache as the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }
}
