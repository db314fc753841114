/*
 * Compound view that inflates a score layout into itself and shows one of five image-and-caption
 * pairs chosen by a numeric score; getSoreText must be called after construction to fill both.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldalix.pickhim.R

/**
 * Description:分数的View
 */
class ScoreView : LinearLayout {

    private val ivScore: ImageView
    private val tvScoreInn: TextView


    /**
     * The only constructor needs an AttributeSet, so the view is meant to be built from layout
     * XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        val view = View.inflate(context, R.layout.common_score_lin, this)
        ivScore = view.findViewById(R.id.ivScore) as ImageView
        tvScoreInn = view.findViewById(R.id.tvScoreInn) as TextView
    }

    fun getSoreText(score: Double) {
        val scoreText: String
        val scoreImgId: Int
        // Bands are tested from the top: 4.6 and above, then 4 up to below 4.6, then 3 to 4, then
        // 2 to 3; for example 4.59 lands in the second band.
        when {
            score >= 4.6 -> {
                scoreText = "Ta太棒了"
                scoreImgId = R.drawable.iv_socre_s

            }
            score >= 4 && score < 4.6 -> {
                scoreText = "Ta真棒"
                scoreImgId = R.drawable.iv_socre_a

            }
            score >= 3 && score < 4 -> {
                scoreText = "Ta真好"
                scoreImgId = R.drawable.iv_socre_b

            }
            score >= 2 && score < 3 -> {
                scoreText = "Ta挺好"
                scoreImgId = R.drawable.iv_socre_c

            }
            else -> {
                // Scores under 2, negatives and NaN (where every comparison above is false) all
                // end up here.
                scoreText = "Ta一般"
                scoreImgId = R.drawable.iv_socre_d

            }
        }

        tvScoreInn.text = scoreText
        ivScore.setImageResource(scoreImgId)
    }

}
