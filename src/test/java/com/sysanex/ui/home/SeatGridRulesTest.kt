/*
 * Checks the seat-grid geometry helper and the seat-picking view that uses it. The math test takes
 * a seat count, cells per column and a box, and gets back a cell size, centring offsets, cell
 * rectangles and a hit test. The view test sends ACTION_UP events at cell centres worked out with
 * the same math. It then checks the selection and the callback in single-select and multi-select
 * mode.
 */
package com.sysanex.ui.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.sysanex.network.model.FleetSeatLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SeatGridRulesTest {
    @Test
    fun metricsFitTheSmallerSideAndCentreTheGrid() {
        // 10 seats plus the driver in columns of 4: 3 columns across 300 px, 4 cells down 200 px.
        val m = SeatGridLayoutMath.metrics(10, 4, 300f, 200f, 48f, 10f)
        assertEquals(3, m.rows)
        assertEquals(42.5f, m.seatSize, 0.001f)
        assertEquals(147.5f, m.contentWidth, 0.001f)
        assertEquals(76.25f, m.offsetX, 0.001f)
        assertEquals(0f, m.offsetY, 0.001f)
        // The driver sits bottom-left and is never a seat; cell 1 is above it.
        val driver = SeatGridLayoutMath.cellRect(0, m)
        assertNull(SeatGridLayoutMath.hitTest(driver.left + 1, driver.top + 1, m))
        val seatOne = SeatGridLayoutMath.cellRect(1, m)
        // Each cell sits one cell plus one gap above the one before: 42.5 + 10 = 52.5.
        assertEquals(driver.top - 52.5f, seatOne.top, 0.001f)
        assertEquals(1, SeatGridLayoutMath.hitTest(seatOne.left + 1, seatOne.top + 1, m))
        // Sized from width only, the height fits exactly one column of preferred-size cells.
        assertEquals(300 to 222, SeatGridLayoutMath.measuredSize(10, 4, 300, 48, 10))
    }

    @Test
    fun tapsSelectOneSeatOrToggleManyAndSkipOccupiedSeats() {
        val grid = FleetSeatGridView(RuntimeEnvironment.getApplication())
        grid.seatLayout = FleetSeatLayout(totalSeats = 8, seatsPerRow = 3, occupiedSeats = setOf(2), availableSeats = 7, bookedSeats = 1)
        grid.selectionEnabled = true
        grid.measure(
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        )
        grid.layout(0, 0, 600, 400)
        val reported = mutableListOf<Set<Int>>()
        grid.onSelectionChanged = { reported += it }
        val tap = { seat: Int ->
            val m = SeatGridLayoutMath.metrics(8, 3, 600f, 400f, 40f * grid.resources.displayMetrics.density, 3f * grid.resources.displayMetrics.density)
            val r = SeatGridLayoutMath.cellRect(seat, m)
            val now = SystemClock.uptimeMillis()
            grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (r.left + r.right) / 2, (r.top + r.bottom) / 2, 0))
        }

        tap(1)
        tap(3)
        // Seat 2 is occupied, so this tap neither selects nor reports anything.
        tap(2)
        assertEquals(setOf(3), grid.selectedSeats)
        tap(3)
        assertEquals(emptySet<Int>(), grid.selectedSeats)

        grid.multiSelectEnabled = true
        tap(1)
        tap(4)
        tap(1)
        assertEquals(setOf(4), grid.selectedSeats)
        // Six reports for nine taps: the occupied tap reports nothing, and the repeat tap on seat
        // 3 reports the empty set.
        assertEquals(listOf(setOf(1), setOf(3), emptySet(), setOf(1), setOf(1, 4), setOf(4)), reported)
    }
}
