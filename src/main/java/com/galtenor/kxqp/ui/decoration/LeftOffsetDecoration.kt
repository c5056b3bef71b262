/*
 * Gives every item except the first a left offset derived from spacing through DimensionUtils,
 * leaving the other edges untouched.
 */
package com.galtenor.kxqp.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.util.DimensionUtils

class LeftOffsetDecoration(private val spacing: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // getChildAdapterPosition returns -1 for a view without a position, which also fails the
        // check and gets no offset.
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) {
            outRect.left = DimensionUtils.dipToPxInt(DimensionUtils.dipToPx(spacing))
        }
    }
}
