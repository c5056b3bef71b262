/*
 * Spaces items in pairs by adapter position. Items after the first two get a top margin and odd
 * positions get a left margin, both converted from dip to pixels.
 */
package com.galtenor.kxqp.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.util.DimensionUtils

class GridSpacingDecoration(
    private val leftSpacing: Float,
    private val topSpacing: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) > 1) {
            outRect.top = DimensionUtils.dipToPxInt(topSpacing)
        }
        // Example: position 3 gets top and left spacing, while position 2 gets only top spacing.
        val position = parent.getChildAdapterPosition(view)
        if (position % 2 == 0) {
            outRect.left = 0
        } else {
            outRect.left = DimensionUtils.dipToPxInt(leftSpacing)
        }
    }
}
