/*
 * Shows a two-button dialog inside the full-screen frame supplied by FullScreenDialogFragment.
 * Callers chain the setters, each of which returns the dialog, and then call showDialog. Text or
 * colour set before fillContent has inflated the views is stored as a Runnable and replayed there;
 * later calls write to the views directly. A cancel or confirm click dismisses the dialog when the
 * matching flag is set, then calls that button's listener with this instance, and onDismiss
 * forwards to the dismiss listener after the base handling.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyreno.rapid.R

/**
 * 特殊样式dialog
 */
class FlatButtonDialog() :
    FullScreenDialogFragment(), View.OnClickListener {

    /**
     * Only the FragmentManager constructor sets this, and showDialog reads it, so an instance
     * built with the no-arg constructor cannot use showDialog.
     */
    private lateinit var fragmentManager: FragmentManager
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var cancelButton: TextView
    private lateinit var confirmButton: TextView
    private lateinit var titleLine: View

    /**
     * Each listener receives the dialog itself, so a handler can read it or dismiss it; calling a
     * setter again replaces the earlier listener.
     */
    private var onCancelListener: ((FlatButtonDialog) -> Unit)? = null
    private var onConfirmListener: ((FlatButtonDialog) -> Unit)? = null
    private var onDismissListener: ((FlatButtonDialog) -> Unit)? = null

    // Calls made before the views are inflated are kept here and replayed in fillContent
    private var pendingTitle:Runnable? = null
    /**
     * Each setter has one slot, so a second call before inflation overwrites the first and only
     * the latest value is replayed.
     */
    private var pendingMessage:Runnable? = null
    private var pendingCancelText:Runnable? = null
    private var pendingConfirmText:Runnable? = null
    private var pendingConfirmColor:Runnable? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var dismissOnCancel = true
    private var dismissOnConfirm = true

    constructor(fragmentManager: FragmentManager) : this() {
        this.fragmentManager = fragmentManager
    }

    fun setTitle(sequence: CharSequence): FlatButtonDialog {
        // The lateinit check tells whether fillContent has run; reading titleView before that
        // would throw, so the update is stored instead.
        if (!::titleView.isInitialized) {
            pendingTitle = Runnable{
                titleView.text = sequence
                titleView.visibility = View.VISIBLE
                // Setting a title always shows both the title text and its divider line.
                titleLine.visibility = View.VISIBLE
            }
        } else {
            titleView.text = sequence
            titleView.visibility = View.VISIBLE
            titleLine.visibility = View.VISIBLE
        }

        return this
    }

    fun setMessage(sequence: CharSequence): FlatButtonDialog {
        if (!::messageView.isInitialized) {
            pendingMessage = Runnable{
                messageView.text = sequence
            }
        } else {
            messageView.text = sequence
        }

        return this
    }

    fun setCancelText(text: String): FlatButtonDialog {
        if (!::cancelButton.isInitialized) {
            pendingCancelText = Runnable{
                cancelButton.text = text
            }
        } else {
            cancelButton.text = text
        }
        return this
    }

    fun setConfirmText(text: String): FlatButtonDialog {
        if (!::confirmButton.isInitialized) {
            pendingConfirmText = Runnable{
                confirmButton.text = text
            }
        } else {
            confirmButton.text = text
        }
        return this
    }

    fun setConfirmTextColor(color: Int): FlatButtonDialog {
        if (!::confirmButton.isInitialized) {
            pendingConfirmColor = Runnable{
                confirmButton.setTextColor(color)
            }
        } else {
            confirmButton.setTextColor(color)
        }
        return this
    }

    fun setOnCancelListener(listener: (FlatButtonDialog) -> Unit): FlatButtonDialog {
        this.onCancelListener = listener
        return this
    }

    fun setOnConfirmListener(listener: (FlatButtonDialog) -> Unit): FlatButtonDialog {
        this.onConfirmListener = listener
        return this
    }

    fun setOnDismissListener(listener: (FlatButtonDialog) -> Unit): FlatButtonDialog {
        this.onDismissListener = listener
        return this
    }

    fun showDialog() {
        show(fragmentManager, "")
    }

    override fun fillContent(layout: FrameLayout?) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_flat_button, null)
        // requireViewById throws when an id is missing, so the layout must define title, msg,
        // cancel, confirm and title_line.
        titleView = view.requireViewById(R.id.title)
        messageView = view.requireViewById(R.id.msg)
        cancelButton = view.requireViewById(R.id.cancel)
        confirmButton = view.requireViewById(R.id.confirm)
        titleLine = view.requireViewById(R.id.title_line)

        // Replay starts only after every view is assigned, because one Runnable can touch several
        // views; the title Runnable also uses titleLine. The slots are not cleared, so a later
        // fillContent replays them again.
        pendingTitle?.run()
        pendingMessage?.run()
        pendingCancelText?.run()
        pendingConfirmText?.run()
        pendingConfirmColor?.run()

        cancelButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)

        // The view was inflated with no parent, so it appears only through this addView; a null
        // layout leaves it built but never shown.
        layout?.addView(view)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.cancel -> {
                if (dismissOnCancel) {
                    // dismiss is called before the listener, so the listener runs while the dialog
                    // is already being dismissed.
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
     * Empties viewCache as the view hierarchy is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }
}
