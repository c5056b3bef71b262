/*
 * Computes the offset once at construction, so each getItemOffsets call only compares the
 * position.
 */
package com.galtenor.kxqp.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.util.AppUtils

/**
 * 仅对除第一项外的其余项目应用顶部偏移量。
 */
class TopOffsetDecoration(dp: Float) : RecyclerView.ItemDecoration() {
    /**
     * toInt truncates, so 10.7 pixels becomes 10.
     */
    private val topOffset = AppUtils.dpToPx(dp).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        if (position > 0) { // 跳过第一项
            outRect.top = topOffset
        }
    }
}
