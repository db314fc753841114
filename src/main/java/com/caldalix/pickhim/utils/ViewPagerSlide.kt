/*
 * ViewPager whose swipe paging can be turned on and off. While isScroll is false, both touch
 * methods return false, so the pager neither intercepts nor consumes drags and the touches pass on
 * to its children.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Description:可以禁止滚动的ViewPager
 */
open class ViewPagerSlide : ViewPager {
    constructor(context: Context) : super(context) {
    }

    /**
     * Starts false, so a new pager ignores swipes until it is enabled.
     */
    var isScroll: Boolean = false

    fun setIsScroll(mIsScroll: Boolean) {
        this.isScroll = mIsScroll
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }


    override fun onTouchEvent(arg0: MotionEvent): Boolean {
        return isScroll && super.onTouchEvent(arg0)
    }

    override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {
        return isScroll && super.onInterceptTouchEvent(arg0)
    }
}
