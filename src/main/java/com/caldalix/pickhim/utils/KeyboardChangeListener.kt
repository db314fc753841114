package com.caldalix.pickhim.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Reports the soft keyboard opening and closing in an activity, from how much of its window the
 * keyboard covers.
 */
class KeyboardChangeListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyBoardListener {
        fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int)
    }

    private val contentView: View = activity.findViewById(android.R.id.content)
    private var keyBoardListener: KeyBoardListener? = null
    private var showing = false

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyBoardListener(keyBoardListener: KeyBoardListener) {
        this.keyBoardListener = keyBoardListener
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        contentView.getWindowVisibleDisplayFrame(visible)
        val screenHeight = contentView.rootView.height
        val keyboardHeight = screenHeight - visible.bottom
        // More than a quarter of the screen covered counts as the keyboard (the navigation bar is
        // much smaller).
        val show = keyboardHeight > screenHeight / 4
        if (show != showing) {
            showing = show
            keyBoardListener?.onKeyboardChange(show, if (show) keyboardHeight else 0)
        }
    }
}
