/*
 * Draws a grid of rounded seat cells for a FleetSeatLayout and lets the user pick free seats by
 * tapping. Cell positions, measured size and hit testing all come from SeatGridLayoutMath, so
 * onMeasure, onDraw and touch handling share one geometry built from the seat count, seats per
 * row, view size and the dp constants. Each cell's colors follow its state: driver cell, occupied,
 * selected or free. Setting seatLayout remeasures and redraws; a tap on a free seat replaces
 * selectedSeats and reports the new set through onSelectionChanged.
 */
package com.sysanex.ui.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysanex.R
import com.sysanex.network.model.FleetSeatLayout

/** Seat map with the driver in the first cell; multi-select when [multiSelectEnabled]. */
class FleetSeatGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    companion object {
        private const val CELL_SIZE_DP = 40f
        private const val CELL_GAP_DP = 3f
        private const val CORNER_RADIUS_DP = 10f
        private const val LABEL_TEXT_SP = 12f
    }

    /**
     * Pixels per dp; every dp and sp constant and every stroke width is multiplied by it before
     * use.
     */
    private val density = resources.displayMetrics.density

    private val freeFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFC8E6C9.toInt() }
    private val freeStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFF2E7D32.toInt()
        strokeWidth = 1.5f * density
    }
    private val takenFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFCDD2.toInt() }
    private val takenStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFC62828.toInt()
        strokeWidth = 1.5f * density
    }
    private val selectedFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFC8E6C9.toInt() }
    /**
     * The selected outline is twice as wide as the other outlines (3 dp against 1.5 dp).
     */
    private val selectedStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFEA580C.toInt()
        strokeWidth = 3f * density
    }
    private val driverFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFCFD8DC.toInt() }
    private val driverStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFF607D8B.toInt()
        strokeWidth = 1.5f * density
    }
    private val freeText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF1B5E20.toInt()
        textAlign = Paint.Align.CENTER
        typeface = android.graphics.Typeface.DEFAULT_BOLD
    }
    private val takenText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFB71C1C.toInt()
        textAlign = Paint.Align.CENTER
        typeface = android.graphics.Typeface.DEFAULT_BOLD
    }
    private val selectedText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFEA580C.toInt()
        textAlign = Paint.Align.CENTER
        typeface = android.graphics.Typeface.DEFAULT_BOLD
    }
    private val driverText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF263238.toInt()
        textAlign = Paint.Align.CENTER
        typeface = android.graphics.Typeface.DEFAULT_BOLD
    }

    /**
     * A new layout can change the seat count and row width, and so the height, which is why it
     * remeasures as well as redraws; null draws nothing.
     */
    var seatLayout: FleetSeatLayout? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /** When false, touches go to the default view handling. */
    var selectionEnabled: Boolean = false
    var multiSelectEnabled: Boolean = false
    /**
     * Assigning here only redraws; it neither calls onSelectionChanged nor removes occupied seats,
     * so a set passed in is drawn as given.
     */
    var selectedSeats: Set<Int> = emptySet()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Receives the new set after each tap that toggleSeatAt accepts, never after a direct
     * assignment to selectedSeats.
     */
    var onSelectionChanged: ((Set<Int>) -> Unit)? = null
    /** Reused bounds of the cell currently being drawn. */
    private val seatRect = RectF()
    private val driverLabel = context.getString(R.string.seat_driver_short)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layout = seatLayout
        // Without a layout, or with no seats, the view falls back to the default View measurement.
        if (layout == null || layout.totalSeats <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Width is always the spec size, whatever its mode; only the height comes from the grid.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cell = (CELL_SIZE_DP * density).toInt()
        val gap = (CELL_GAP_DP * density).toInt()
        val (_, gridHeight) = SeatGridLayoutMath.measuredSize(
            layout.totalSeats,
            layout.seatsPerRow,
            width,
            cell,
            gap,
        )
        // AT_MOST caps the grid height at the limit, EXACTLY takes the parent's size, and
        // UNSPECIFIED uses the full grid height.
        val measuredHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> gridHeight.coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            else -> gridHeight
        }
        setMeasuredDimension(width, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val layout = seatLayout ?: return
        if (layout.totalSeats <= 0) return
        // Metrics are rebuilt from the current width and height on every draw, the same way
        // hitTestSeat builds them, so taps map onto the cells as drawn.
        val metrics = layoutMetrics(layout)
        val textPx = LABEL_TEXT_SP * density
        freeText.textSize = textPx
        takenText.textSize = textPx
        selectedText.textSize = textPx
        driverText.textSize = textPx

        val radius = CORNER_RADIUS_DP * density
        for (cellIndex in 0 until metrics.totalCells) {
            val cell = SeatGridLayoutMath.cellRect(cellIndex, metrics)
            seatRect.set(cell.left, cell.top, cell.right, cell.bottom)
            // The driver cell is never treated as a seat: it gets its own colors and the fixed
            // driverLabel and ignores occupiedSeats and selectedSeats.
            if (cellIndex == SeatGridLayoutMath.DRIVER_CELL_INDEX) {
                canvas.drawRoundRect(seatRect, radius, radius, driverFill)
                canvas.drawRoundRect(seatRect, radius, radius, driverStroke)
                drawSeatLabel(canvas, driverLabel, seatRect, driverText)
            } else {
                // The seat number is the cell index itself, so the label shown and the value kept
                // in occupiedSeats and selectedSeats are the same number.
                val seat = cellIndex
                val taken = seat in layout.occupiedSeats
                val selected = seat in selectedSeats
                // Occupied wins over selected: a seat found in both sets, e.g. seat 5 in
                // occupiedSeats and selectedSeats, is drawn with the taken fill, outline and text.
                val fill = when {
                    taken -> takenFill
                    selected -> selectedFill
                    else -> freeFill
                }
                val stroke = when {
                    taken -> takenStroke
                    selected -> selectedStroke
                    else -> freeStroke
                }
                val label = when {
                    taken -> takenText
                    selected -> selectedText
                    else -> freeText
                }
                canvas.drawRoundRect(seatRect, radius, radius, fill)
                canvas.drawRoundRect(seatRect, radius, radius, stroke)
                drawSeatLabel(canvas, seat.toString(), seatRect, label)
            }
        }
    }

    private fun drawSeatLabel(canvas: Canvas, text: String, bounds: RectF, paint: Paint) {
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline to center the glyphs; with ascent -11 and descent 3 the baseline sits 4 px
        // below centerY.
        val baseline = bounds.centerY() - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, bounds.centerX(), baseline, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With selection off or no layout, the event goes to View's default handling.
        if (!selectionEnabled || seatLayout == null) return super.onTouchEvent(event)
        // Every event is consumed, ACTION_DOWN included, so the rest of the gesture keeps coming
        // here; the seat toggles only once, on ACTION_UP.
        if (event.action == MotionEvent.ACTION_UP) {
            toggleSeatAt(event.x, event.y)
        }
        return true
    }

    private fun toggleSeatAt(x: Float, y: Float) {
        // Taps that hit no seat, and taps on occupied seats, change nothing and fire no callback.
        val seat = hitTestSeat(x, y) ?: return
        val layout = seatLayout ?: return
        if (seat in layout.occupiedSeats) return
        // Multi-select toggles the tapped seat in a copy, so the setter receives a new set: {2, 4}
        // plus a tap on 4 gives {2}.
        val next = if (multiSelectEnabled) {
            selectedSeats.toMutableSet().apply {
                if (contains(seat)) remove(seat) else add(seat)
            }
        } else {
            // Single-select: tapping the only selected seat clears the selection; any other tap
            // replaces the whole set, so {3, 7} left over from multi-select becomes {3} when 3 is
            // tapped.
            if (selectedSeats.contains(seat) && selectedSeats.size == 1) emptySet()
            else setOf(seat)
        }
        selectedSeats = next
        onSelectionChanged?.invoke(next)
        invalidate()
    }

    private fun hitTestSeat(x: Float, y: Float): Int? {
        val layout = seatLayout ?: return null
        return SeatGridLayoutMath.hitTest(x, y, layoutMetrics(layout))
    }

    private fun layoutMetrics(layout: FleetSeatLayout): SeatGridLayoutMath.Metrics {
        val cell = CELL_SIZE_DP * density
        val gap = CELL_GAP_DP * density
        // Before the first layout the height is 0; it is raised to 1 px so the metrics never get a
        // zero height, while width is passed as it is.
        val availableHeight = height.toFloat().coerceAtLeast(1f)
        return SeatGridLayoutMath.metrics(
            totalSeats = layout.totalSeats,
            seatsPerRow = layout.seatsPerRow,
            viewWidth = width.toFloat(),
            viewHeight = availableHeight,
            preferredSeatSize = cell,
            gap = gap,
        )
    }
}
