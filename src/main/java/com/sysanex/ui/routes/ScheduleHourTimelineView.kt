package com.sysanex.ui.routes

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.sysanex.R

/** Draws a [ScheduleHourTimeline]: an hour strip with a tick per departure and labelled hours. */
class ScheduleHourTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var timeline: ScheduleHourTimeline? = null
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.customer_on_dark_muted)
        strokeWidth = 2 * density
    }
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.customer_primary_bright)
        strokeWidth = 2 * density
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.customer_on_dark_muted)
        textSize = 11 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    /** Null clears the strip. */
    fun bind(timeline: ScheduleHourTimeline?) {
        this.timeline = timeline
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (timeline == null) 0 else (40 * density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val line = timeline ?: return
        val left = paddingLeft + 12 * density
        val right = width - paddingRight - 12 * density
        val baseline = 16 * density
        val spanMinutes = ((line.endHour - line.startHour) * 60).toFloat()
        fun xOf(minutes: Int) = left + (right - left) * (minutes - line.startHour * 60) / spanMinutes
        canvas.drawLine(left, baseline, right, baseline, linePaint)
        for (minutes in line.departureMinutes) {
            val x = xOf(minutes)
            canvas.drawLine(x, baseline - 6 * density, x, baseline + 6 * density, tickPaint)
        }
        // Every hour is labelled while the labels fit, otherwise every second, third … hour.
        val hours = line.endHour - line.startHour
        val every = maxOf(1, ((hours * 28 * density) / (right - left).coerceAtLeast(1f)).toInt() + 1)
        for (hour in line.startHour..line.endHour step every) {
            canvas.drawText("%02d".format(hour % 24), xOf(hour * 60), baseline + 20 * density, labelPaint)
        }
    }
}
