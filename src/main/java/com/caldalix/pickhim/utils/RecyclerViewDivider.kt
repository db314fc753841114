/*
 * getItemOffsets reserves dividerHeight px after each item, and onDraw paints a rectangle into
 * that space with a paint built once from the given color.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Divider of dividerHeight px in dividerColor (0xRRGGBB, drawn opaque) between list items.
 * LinearLayoutManager.HORIZONTAL draws horizontal lines under the items of a vertical list;
 * VERTICAL draws vertical lines right of the items of a horizontal list.
 */
class RecyclerViewDivider(context: Context?, private val orientation: Int, private val dividerHeight: Int, dividerColor: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // OR-ing in 0xFF000000 forces full alpha, e.g. 0xE5E5E5 becomes 0xFFE5E5E5; any alpha
        // passed in is overridden.
        color = dividerColor or 0xFF000000.toInt()
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any orientation other than HORIZONTAL takes the right-hand branch, as VERTICAL does.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight)
        } else {
            outRect.set(0, 0, dividerHeight, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only children currently attached are drawn, and each one, including the last, gets a
        // divider after it.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts just past the child's bottom margin and spans the list's width
                // inside its left and right padding.
                val top = child.bottom + params.bottomMargin
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + dividerHeight).toFloat(), paint)
            } else {
                // The line starts just past the child's right margin and spans the list's height
                // inside its top and bottom padding.
                val left = child.right + params.rightMargin
                c.drawRect(left.toFloat(), parent.paddingTop.toFloat(),
                    (left + dividerHeight).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
