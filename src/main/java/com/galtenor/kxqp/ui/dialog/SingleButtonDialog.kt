/*
 * Shows a full-screen dialog with an icon, title, message, close button and a single confirm
 * button. Each setter stores its value for replay and also writes it to the view at once when that
 * view already exists. fillContent binds the views and then replays every stored value. Confirm
 * dismisses the dialog and then calls the confirm listener, while close only dismisses.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyreno.rapid.R

/**
 * The setters may be called before the views exist. Each value is kept as a Runnable and
 * applied each time fillContent inflates the layout.
 */
class SingleButtonDialog(private val fragmentManager: FragmentManager) : FullScreenDialogFragment(), View.OnClickListener {
    private lateinit var iconImage: ImageView // 顶部图标
    private lateinit var closeButton: ImageView // 关闭按钮
    private lateinit var titleView: TextView // 标题
    private lateinit var contentView: TextView // 内容
    private lateinit var confirmButton: TextView // 按钮
    /**
     * Called after the dismiss in onClick, only for the confirm button.
     */
    private var confirmListener: ((SingleButtonDialog) -> Unit)? = null
    private var dismissListener: ((SingleButtonDialog) -> Unit)? = null

    /**
     * Runnables that are still null are skipped in fillContent.
     */
    private var pendingIconSetup: Runnable? = null
    private var pendingCloseVisibility: Runnable? = null
    private var pendingTitle: Runnable? = null
    private var pendingContent: Runnable? = null
    private var pendingActions: Runnable? = null
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private var dismissOnConfirm = true


    // 设置关闭按钮的可见性
    fun setCloseVisibility(visibility: Int): SingleButtonDialog {
        // The isInitialized check avoids writing to closeButton before inflation, which would
        // throw UninitializedPropertyAccessException.
        pendingCloseVisibility = Runnable { applyCloseVisibility(visibility) }
        if (this::closeButton.isInitialized) {
            closeButton.visibility = visibility
        }
        return this
    }

    private fun applyCloseVisibility(visibility: Int) {
        closeButton.visibility = visibility
    }

    // 设置标题
    fun setTitle(title: String): SingleButtonDialog {
        // Each call replaces the stored Runnable, so the last call wins: setTitle("A") then
        // setTitle("B") shows B once the view is inflated.
        pendingTitle = Runnable { applyTitle(title) }
        if (this::titleView.isInitialized) {
            titleView.text = title
        }
        return this
    }

    private fun applyTitle(title: String) {
        titleView.text = title
    }

    // 设置内容
    fun setContent(content: String): SingleButtonDialog {
        pendingContent = Runnable { applyContent(content) }
        if (this::contentView.isInitialized) {
            contentView.text = content
        }
        return this
    }

    private fun applyContent(content: String) {
        contentView.text = content
    }

    fun setConfirmListener(listener: ((SingleButtonDialog) -> Unit)): SingleButtonDialog {
        confirmListener = listener
        return this
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        dismissListener?.invoke(this)
    }

    fun showDialog() {
        show(fragmentManager, "")
    }

    override fun fillContent(content: FrameLayout?) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_single_button, null)
        // requireViewById throws if the layout lacks the id instead of returning null, so a
        // missing view fails here.
        iconImage = view.requireViewById(R.id.iv_top_icon)
        closeButton = view.requireViewById(R.id.iv_close)
        titleView = view.requireViewById(R.id.dialog_title)
        contentView = view.requireViewById(R.id.dialog_content)
        confirmButton = view.requireViewById(R.id.confirm)

        // Replay runs only after all five views are bound, because every apply function writes to
        // a lateinit view.
        pendingIconSetup?.run()
        pendingCloseVisibility?.run()
        pendingTitle?.run()
        pendingContent?.run()
        pendingActions?.run()

        // This class is the listener for both buttons, and onClick tells them apart by id.
        closeButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)

        content?.addView(view)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.confirm -> {
                // dismissOnConfirm starts as true, so by default a confirm tap closes the dialog
                // before the listener runs.
                if (dismissOnConfirm) {
                    dismiss()
                }
                confirmListener?.invoke(this)
            }

            R.id.iv_close -> {
                // The confirm listener is not called here; dismissListener still runs through
                // onDismiss on either path.
                dismiss()
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Empties viewCache each time the view hierarchy is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
