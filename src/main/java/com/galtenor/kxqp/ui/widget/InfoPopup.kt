package com.galtenor.kxqp.ui.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small message bubble for one game's page, shown next to an anchor; a tap outside closes it.
 */
class InfoPopup(activity: Activity, val packageName: String) :
    PopupWindow(TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        val padding = (8 * activity.resources.displayMetrics.density).toInt()
        (contentView as TextView).apply {
            setPadding(padding, padding, padding, padding)
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(0xE6333333.toInt())
        }
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    fun setMessage(message: String) {
        (contentView as TextView).text = message
    }
}
