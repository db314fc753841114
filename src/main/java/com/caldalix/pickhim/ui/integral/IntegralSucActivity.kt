/*
 * Shows the number of points earned, read from the "integral" extra, on a screen that reuses the
 * title bar. `tvDetail` becomes a visible "完成" button that closes the screen, the back icon is
 * hidden and the title is cleared.
 */
package com.caldalix.pickhim.ui.integral

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity

class IntegralSucActivity : BaseActivity() {
    override fun init() {
        findViewById<TextView>(R.id.tvDetail).visibility = View.VISIBLE
        // Defaults to 0.0 when the extra is absent; a Double always prints with a decimal, so 5
        // points shows as "5.0积分".
        integral = intent.getDoubleExtra("integral",0.0)
        findViewById<TextView>(R.id.tvIntegral).text = "${integral}积分"
        findViewById<TextView>(R.id.tvDetail).text = "完成"
        findViewById<TextView>(R.id.tvDetail).setTextColor(ContextCompat.getColor(context,R.color.colorBaseTitle))
        findViewById<TextView>(R.id.tvDetail).textSize = 16f
        // INVISIBLE keeps the icon's space in the title bar, unlike GONE.
        findViewById<ImageView>(R.id.ivBack).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvCenterTitle).text = ""
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_integral_suc
    }

    var integral = 0.0
}
