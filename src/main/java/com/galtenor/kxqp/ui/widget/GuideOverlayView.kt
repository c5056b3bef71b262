package com.galtenor.kxqp.ui.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A guide layer over the whole window: the screen dims and the snapshot of the guided view is
 * drawn back, undimmed, at highlightRect (in the root's coordinates). A tap removes it.
 */
class GuideOverlayView(activity: Activity, private val bitmap: Bitmap, private val highlightRect: Rect) : FrameLayout(activity) {
    private var onDismissCallback: (() -> Unit)? = null

    init {
        setWillNotDraw(false)
        isClickable = true
        setOnClickListener { dismiss() }
    }

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    fun attachTo(root: ViewGroup) {
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(0xB3000000.toInt())
        if (!bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, null, highlightRect, null)
        }
    }

    private fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        if (!bitmap.isRecycled) bitmap.recycle()
        onDismissCallback?.invoke()
    }
}
