/*
 * Decides, while intercepting touches, whether a gesture belongs to the refresh layout or to a
 * horizontally scrolling child. ACTION_DOWN records where the touch started and clears the flag.
 * Each later move compares horizontal and vertical travel from that start. Once the flag is set,
 * every later event of the gesture is left to the child, until up or cancel clears it.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * SwipeRefreshLayout around a ViewPager: a mostly sideways drag goes to the pager instead of
 * starting a refresh.
 */
class SwipeRefreshLayoutViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var pagerDragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                pagerDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (pagerDragging) return false
                val dx = Math.abs(ev.x - startX)
                val dy = Math.abs(ev.y - startY)
                // With a slop of 16: dx 20 and dy 5 hands the gesture to the child; dx 10 does not
                // yet, and SwipeRefreshLayout decides as usual.
                if (dx > touchSlop && dx > dy) {
                    pagerDragging = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pagerDragging = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
