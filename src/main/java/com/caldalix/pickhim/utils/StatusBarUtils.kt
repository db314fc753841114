/*
 * Lets the screen's content extend under a transparent status bar. On API 21 and up it lays
 * content out under the bar and paints the bar transparent. On API 19–20 it falls back to the
 * translucent-status flag, and below that nothing changes. Instances come only from with().
 */
package com.caldalix.pickhim.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Makes the status bar transparent so the screen's own top background shows under it:
 * StatusBarUtils.with(activity).init().
 */
class StatusBarUtils private constructor(private val activity: Activity) {

    fun init() {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // LAYOUT_FULLSCREEN places content under the bar; LAYOUT_STABLE keeps the reported
            // insets steady.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    companion object {
        fun with(activity: Activity) = StatusBarUtils(activity)
    }
}
