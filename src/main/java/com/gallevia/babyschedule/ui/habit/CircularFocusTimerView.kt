/*
 * Draws the focus countdown: a ring whose arc is the fraction of time left, the time left as
 * mm:ss in the middle and a short label under it. bind sets the three values and redraws; the
 * same text is the view's content description, so screen readers announce it.
 */
package com.gallevia.babyschedule.ui.habit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.gallevia.babyschedule.R

class CircularFocusTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val trackPaint = ringPaint(R.color.text_secondary).apply { alpha = 48 }
    private val arcPaint = ringPaint(R.color.brand_primary)
    private val timePaint = textPaint(R.color.text_primary, 40f).apply { isFakeBoldText = true }
    private val labelPaint = textPaint(R.color.text_secondary, 14f)
    private val oval = RectF()

    private var fraction = 1f
    private var timeText = "00:00"
    private var label = ""

    fun bind(remainingSeconds: Int, totalSeconds: Int, label: String) {
        fraction = if (totalSeconds > 0) (remainingSeconds.toFloat() / totalSeconds).coerceIn(0f, 1f) else 0f
        timeText = "%02d:%02d".format(remainingSeconds / 60, remainingSeconds % 60)
        this.label = label
        contentDescription = "$timeText $label"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = arcPaint.strokeWidth
        val size = minOf(width, height) - stroke
        val left = (width - size) / 2f
        val top = (height - size) / 2f
        oval.set(left, top, left + size, top + size)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // Starts at twelve o'clock and runs clockwise, shrinking as the time runs out.
        canvas.drawArc(oval, -90f, 360f * fraction, false, arcPaint)
        canvas.drawText(timeText, width / 2f, height / 2f, timePaint)
        canvas.drawText(label, width / 2f, height / 2f + labelPaint.textSize * 1.8f, labelPaint)
    }

    private fun ringPaint(colorRes: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12f * density
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, colorRes)
    }

    private fun textPaint(colorRes: Int, sizeSp: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = sizeSp * resources.displayMetrics.scaledDensity
        color = ContextCompat.getColor(context, colorRes)
    }
}
