package com.caldalix.pickhim.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * SeekBar whose range and position are set as Float values (rounded to whole steps).
 */
class FloatSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    fun setMax(max: Float) {
        setMax(Math.round(max))
    }

    fun setProgress(progress: Float) {
        setProgress(Math.round(progress))
    }
}
