package com.caldalix.pickhim.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView that shows a price with the currency sign, e.g. 12.0 as "¥12" and 12.5 as "¥12.5".
 */
class PriceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    fun setPrice(price: Double) {
        text = Utils.getTwoPrice(price)
    }
}
