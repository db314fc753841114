/*
 * Draws a horizontal track with two round thumbs whose progress values lie in 0..100, and keeps
 * the low value at or below the high one by clamping each setter against the other. On ACTION_DOWN
 * the touch handler picks one thumb. After that, moveTo turns each touch x into progress through
 * progressAt, passes it to that thumb's setter and reports both values to the listener. The
 * listener gets onProgressBefore once per press, onProgressChanged on the press and on every move,
 * and onProgressAfter on up or cancel. xOf and progressAt share one geometry: the track is inset
 * by padding plus one thumb radius at each end, so a thumb at 0 or 100 is drawn whole.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Range slider with two thumbs over progress 0..100: progressLow never passes progressHigh.
 */
class SeekBarPressure @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Callbacks of one drag, called in the order before, changed (possibly many times), after.
     */
    interface OnSeekBarChangeListener {
        fun onProgressBefore()
        fun onProgressChanged(seekBar: SeekBarPressure, progressLow: Double, progressHigh: Double)
        fun onProgressAfter()
    }

    /** True for the price slider, false for the distance one. */
    var priceSeek = false

    private var progressLow = 0.0
    /**
     * Starting high at MAX means a fresh slider selects the whole range.
     */
    private var progressHigh = MAX
    private var listener: OnSeekBarChangeListener? = null
    /** The thumb being dragged: 0 none, 1 low, 2 high. */
    private var dragging = 0

    private val density = resources.displayMetrics.density
    /**
     * Radius in pixels; at density 2 it is 24px, so the thumb is 48px across.
     */
    private val thumbRadius = 12 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 4 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0x88, 0x00); strokeWidth = 4 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0x88, 0x00) }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        this.listener = listener
    }

    fun setProgressLow(progress: Double) {
        // The upper bound is the current high value, so asking for 120 while high is 80 stores 80.
        // The range is never empty, because high is itself kept at or above low.
        progressLow = progress.coerceIn(0.0, progressHigh)
        invalidate()
    }

    fun setProgressHigh(progress: Double) {
        progressHigh = progress.coerceIn(progressLow, MAX)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wanted height is one thumb diameter plus vertical padding; resolveSize lets an exact or
        // at-most spec override it.
        val height = resolveSize((thumbRadius * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    private fun trackStart() = paddingLeft + thumbRadius
    /**
     * Width 400 with no padding and radius 24 leaves 400 - 48 = 352 px of travel.
     */
    private fun trackWidth() = width - paddingLeft - paddingRight - 2 * thumbRadius

    /**
     * Progress 50 on that track maps to 24 + 352 * 50 / 100 = 200.
     */
    private fun xOf(progress: Double) = trackStart() + (trackWidth() * progress / MAX).toFloat()

    /**
     * Inverse of xOf: x 200 gives (200 - 24) / 352 * 100 = 50. A zero or negative width returns 0
     * instead of dividing by it, and touches beyond either end clamp to 0 or 100.
     */
    private fun progressAt(x: Float): Double =
        if (trackWidth() <= 0) 0.0 else ((x - trackStart()) / trackWidth() * MAX).coerceIn(0.0, MAX)

    override fun onDraw(canvas: Canvas) {
        // The vertical centre of the area left inside the top and bottom padding.
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint)
        // The coloured segment between the two thumbs is drawn over the grey track, so only the
        // selected range shows orange.
        canvas.drawLine(xOf(progressLow), y, xOf(progressHigh), y, rangePaint)
        canvas.drawCircle(xOf(progressLow), y, thumbRadius, thumbPaint)
        canvas.drawCircle(xOf(progressHigh), y, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The nearer thumb moves; when both sit together, the side of the touch decides.
                val lowDistance = Math.abs(event.x - xOf(progressLow))
                val highDistance = Math.abs(event.x - xOf(progressHigh))
                dragging = when {
                    lowDistance < highDistance -> 1
                    lowDistance > highDistance -> 2
                    // Both thumbs at 50 sit at x 200: a touch at 190 takes the low thumb and a
                    // touch at 210 the high one.
                    event.x < xOf(progressLow) -> 1
                    else -> 2
                }
                // Stops a scrolling parent from taking over the gesture once a thumb is grabbed.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onProgressBefore()
                // The pressed thumb jumps to the touch point at once, not only on the first move.
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = 0
                listener?.onProgressAfter()
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true
    }

    private fun moveTo(x: Float) {
        val progress = progressAt(x)
        if (dragging == 1) setProgressLow(progress) else if (dragging == 2) setProgressHigh(progress)
        listener?.onProgressChanged(this, progressLow, progressHigh)
    }

    companion object {
        private const val MAX = 100.0
    }
}
