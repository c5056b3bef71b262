/*
 * Shows a rating prompt with feedback, confirm and next-time buttons inside a full-screen dialog
 * fragment, using chained setters that only store listeners. fillContent inflates the layout,
 * binds the views and routes all three buttons to onClick, which dismisses and then runs the
 * matching listener. onDismiss also calls the dismiss listener on every dismissal. Because only
 * listeners can be configured, nothing needs to be buffered before the views exist.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyreno.rapid.R

class RatingDialog : FullScreenDialogFragment(), View.OnClickListener {

    /**
     * Bound in fillContent with requireViewById, which throws if an id is missing from the layout,
     * so these are never left unset once the content is filled.
     */
    private lateinit var messageView: TextView
    private lateinit var feedbackButton: TextView
    private lateinit var confirmButton: TextView
    private lateinit var nextTimeButton: TextView

    private var onFeedbackListener: ((RatingDialog) -> Unit)? = null
    private var onConfirmListener: ((RatingDialog) -> Unit)? = null
    private var onNextTimeListener: ((RatingDialog) -> Unit)? = null
    private var onDismissListener: ((RatingDialog) -> Unit)? = null

    /**
     * No setter changes these, so feedback and confirm clicks always dismiss.
     */
    private var dismissOnFeedback: Boolean = true
    private var dismissOnConfirm: Boolean = true

    fun setOnFeedbackListener(listener: (RatingDialog) -> Unit): RatingDialog {
        this.onFeedbackListener = listener
        return this
    }

    fun setOnConfirmListener(listener: (RatingDialog) -> Unit): RatingDialog {
        this.onConfirmListener = listener
        return this
    }

    fun setOnNextTimeListener(listener: (RatingDialog) -> Unit): RatingDialog {
        this.onNextTimeListener = listener
        return this
    }

    fun setOnDismissListener(listener: (RatingDialog) -> Unit): RatingDialog {
        this.onDismissListener = listener
        return this
    }

    /**
     * Inflated without a parent and attached only if the container is non-null.
     */
    override fun fillContent(container: FrameLayout?) {
        val root = LayoutInflater.from(activity).inflate(R.layout.dialog_app_rating, null)
        messageView = root.requireViewById(R.id.msg)
        feedbackButton = root.requireViewById(R.id.feedback)
        confirmButton = root.requireViewById(R.id.confirm)
        nextTimeButton = root.requireViewById(R.id.next_time)

        feedbackButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
        nextTimeButton.setOnClickListener(this)

        container?.addView(root)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.feedback -> {
                if (dismissOnFeedback) dismiss()
                onFeedbackListener?.invoke(this)
            }

            R.id.confirm -> {
                if (dismissOnConfirm) dismiss()
                onConfirmListener?.invoke(this)
            }

            // Next-time always dismisses and then calls its listener, and the dismiss listener
            // also fires for this close.
            R.id.next_time -> {
                dismiss()
                onNextTimeListener?.invoke(this)
            }
        }
    }
}
