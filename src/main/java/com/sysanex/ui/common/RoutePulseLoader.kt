/*
 * Draws a solid dot with a fading ring that grows out of it. One repeating ValueAnimator drives
 * the ring by invalidating the view on each frame. onDraw reads the animator's current fraction,
 * or 0 when it is not running. The animator is started when the view is attached and shown, and
 * cancelled when it is hidden or detached. Callers such as ButtonLoadingHelper can also drive it
 * through startAnimators and stopAnimators.
 */
package com.sysanex.ui.common

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.sysanex.R

/**
 * The app's loader: a dot with a ring pulsing out of it. Its size comes from the loaderSize attribute
 * (compact, normal, large). It runs by itself while attached and shown, and stops when hidden or detached.
 */
class RoutePulseLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Preferred edge length; resolveSize still lets an exact or at-most measure spec override it.
     */
    private val sizePx: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.customer_primary)
    }
    /**
     * Runs from 0 to 1 every 1.2 s without end. Each frame redraws the view.
     */
    private val pulse = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1_200L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { invalidate() }
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoutePulseLoader, defStyleAttr, 0)
        // A loaderSize of 0 picks compact and 2 picks large. Any other value, including the
        // default 1 when the attribute is absent, picks the normal size.
        val size = when (a.getInt(R.styleable.RoutePulseLoader_loaderSize, 1)) {
            0 -> R.dimen.route_pulse_size_compact
            2 -> R.dimen.route_pulse_size_large
            else -> R.dimen.route_pulse_size_default
        }
        a.recycle()
        sizePx = resources.getDimensionPixelSize(size)
    }

    fun startAnimators() {
        // The guard keeps repeated calls from restarting the pulse mid-cycle.
        if (!pulse.isStarted) pulse.start()
    }

    fun stopAnimators() {
        pulse.cancel()
        // Redraws so the ring drops to its resting state: with the animator stopped, onDraw uses t
        // = 0.
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) startAnimators()
    }

    override fun onDetachedFromWindow() {
        stopAnimators()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also called from View's constructor, before this class's fields are set.
        if (!isAttachedToWindow) return
        if (isShown) startAnimators() else stopAnimators()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(sizePx, widthMeasureSpec), resolveSize(sizePx, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        // For example, t = 0.5 draws the ring at alpha 80 and 0.675 of the radius. At rest (t = 0)
        // the ring is alpha 160 at 0.35, just outside the 0.3 dot.
        val t = if (pulse.isRunning) pulse.animatedValue as Float else 0f
        paint.alpha = ((1f - t) * 160).toInt()
        canvas.drawCircle(width / 2f, height / 2f, radius * (0.35f + 0.65f * t), paint)
        // Reset so the centre dot is always fully opaque, whatever alpha the ring used.
        paint.alpha = 255
        canvas.drawCircle(width / 2f, height / 2f, radius * 0.3f, paint)
    }
}
