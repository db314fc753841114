/*
 * Adds load-more to the refresh layout. On inflation it puts a scroll listener on each direct
 * RecyclerView child, and that listener calls onLoad when the list moves down and cannot scroll
 * further. The loading flag then blocks more calls until the owner calls setLoading(false).
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * SwipeRefreshLayout that also asks for more when its list is scrolled to the end; the load
 * listener runs once until setLoading(false).
 */
class SwipeRefreshLoadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    fun interface OnLoadListener {
        fun onLoad()
    }

    private var onLoadListener: OnLoadListener? = null
    private var loading = false

    fun setOnLoadListener(listener: OnLoadListener) {
        onLoadListener = listener
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only direct children present at inflation get the listener; a RecyclerView added later
        // or nested deeper does not.
        for (i in 0 until childCount) {
            (getChildAt(i) as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls count, and no load starts while a refresh is showing.
                    if (dy > 0 && !loading && !isRefreshing && !recyclerView.canScrollVertically(1)) {
                        loading = true
                        onLoadListener?.onLoad()
                    }
                }
            })
        }
    }
}
