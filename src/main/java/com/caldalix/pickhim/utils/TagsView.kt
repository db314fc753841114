/*
 * Compound view that turns a comma-separated string into a row of grey rounded tag TextViews
 * inside an inflated container, and hides the container when the string is empty. Each call
 * rebuilds the row from scratch. setTags and setTags1 differ only in the background drawable and
 * in whether small text gets extra padding.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caldalix.pickhim.R

/**
 * Description:标签View
 */
class TagsView : LinearLayout {
    private val tagsLin: LinearLayout

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        var view = View.inflate(context, R.layout.common_tags_lin, this)
        tagsLin = view.findViewById(R.id.tagsLin) as LinearLayout
    }

    fun setTags(tagsText: String) {
        // Uses 11 sp text, which is above the 10 sp limit, so the padding branch in the
        // two-argument overload is skipped.
        setTags(tagsText, 11F)
    }

    fun setTags(tagsText: String, txSize: Float) {
        // Clearing first makes repeated calls replace the tags instead of appending to them.
        tagsLin.removeAllViews()
        if (TextUtils.isEmpty(tagsText)) {
            tagsLin.visibility = View.GONE
        } else {
            tagsLin.visibility = View.VISIBLE
            // The split is literal with no trimming, so "a, b,,c" gives four tags: "a", " b", an
            // empty one and "c".
            val split = tagsText.split(",")
            val p = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            for (str in split) {
                val text = TextView(context)
                text.setBackgroundResource(R.drawable.common_tag_grey_corner)
                text.text = str
                text.setTextColor(Color.BLACK)
                // textSize is in sp here, while the margins and padding below are raw pixels.
                text.textSize = txSize
                p.setMargins(5, 2, 5, 2)
                if (txSize <= 10) {
                    text.setPadding(12, 2, 12, 2)
                }
                text.layoutParams = p
                tagsLin.addView(text)
            }
        }
    }


    fun setTags1(tagsText: String, txSize: Float) {
        tagsLin.removeAllViews()
        if (TextUtils.isEmpty(tagsText)) {
            tagsLin.visibility = View.GONE
        } else {
            tagsLin.visibility = View.VISIBLE
            val split = tagsText.split(",")
            val p = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            for (str in split) {
                val text = TextView(context)
                // Same flow as setTags but with a different background and no padding for small
                // text.
                text.setBackgroundResource(R.drawable.common_tag_greydd_corner)
                text.text = str
                text.setTextColor(Color.BLACK)
                text.textSize = txSize
                p.setMargins(5, 2, 5, 2)
                text.layoutParams = p
                tagsLin.addView(text)
            }
        }
    }


}
