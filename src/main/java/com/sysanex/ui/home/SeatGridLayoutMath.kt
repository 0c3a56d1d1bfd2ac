/*
 * Pure geometry for a seat grid whose first cell is the driver. metrics turns seat counts and view
 * size into a seat size, gap and centering offsets, which cellRect and hitTest then share to place
 * and find cells. Cells fill column by column, perRow cells stacked bottom-up in each column, so a
 * "row" in these names is drawn as a vertical column. measuredSize repeats the width sizing in
 * whole pixels to pick a view height.
 */
package com.sysanex.ui.home

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/** Pure layout math for the seat grid. */
object SeatGridLayoutMath {
    const val DRIVER_CELLS = 1
    const val DRIVER_CELL_INDEX = 0
    private const val MIN_SEAT_SIZE_PX = 8f

    data class Metrics(
        val perRow: Int,
        val rows: Int,
        val totalCells: Int,
        val gap: Float,
        val seatSize: Float,
        val contentWidth: Float,
        val contentHeight: Float,
        val offsetX: Float,
        val offsetY: Float,
    )

    fun metrics(
        totalSeats: Int,
        seatsPerRow: Int,
        viewWidth: Float,
        viewHeight: Float,
        preferredSeatSize: Float,
        gap: Float,
    ): Metrics {
        /**
         * Example: 7 seats, 4 per row, view 200x300, gap 10, preferred 60 gives 8 cells, 2
         * columns, fit width (200-10)/2=95 and fit height (300-30)/4=67.5, so seatSize 60, content
         * 130x270 and offsets 35 and 15.
         */
        val perRow = seatsPerRow.coerceAtLeast(1)
        val totalCells = totalSeats + DRIVER_CELLS
        val rows = ceil(totalCells / perRow.toDouble()).toInt().coerceAtLeast(1)
        val maxSizeByWidth =
            if (rows > 0) {
                (viewWidth - gap * (rows - 1)) / rows
            } else {
                preferredSeatSize
            }
        val maxSizeByHeight =
            if (perRow > 0) {
                (viewHeight - gap * (perRow - 1)) / perRow
            } else {
                preferredSeatSize
            }
        /**
         * The 8px floor applies only to the fitted size, so a preferred size below 8 still wins,
         * and a floored size can overflow the view, in which case the offsets clamp to 0.
         */
        val seatSize =
            min(
                preferredSeatSize,
                max(min(maxSizeByWidth, maxSizeByHeight), MIN_SEAT_SIZE_PX),
            )
        val contentWidth = rows * seatSize + gap * (rows - 1)
        val contentHeight = perRow * seatSize + gap * (perRow - 1)
        val offsetX = ((viewWidth - contentWidth) / 2f).coerceAtLeast(0f)
        val offsetY = ((viewHeight - contentHeight) / 2f).coerceAtLeast(0f)
        return Metrics(
            perRow = perRow,
            rows = rows,
            totalCells = totalCells,
            gap = gap,
            seatSize = seatSize,
            contentWidth = contentWidth,
            contentHeight = contentHeight,
            offsetX = offsetX,
            offsetY = offsetY,
        )
    }

    data class CellRect(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
    )

    fun cellRect(
        cellIndex: Int,
        metrics: Metrics,
    ): CellRect {
        /**
         * With the example metrics, cell 5 gets column 1 and row 1, so left = 35+70 = 105 and top
         * = 15+(4-1-1)*70 = 155; row 0 lies at the bottom.
         */
        val col = cellIndex / metrics.perRow
        val row = cellIndex % metrics.perRow
        val left = metrics.offsetX + col * (metrics.seatSize + metrics.gap)
        val top =
            metrics.offsetY +
                (metrics.perRow - 1 - row) * (metrics.seatSize + metrics.gap)
        return CellRect(
            left = left,
            top = top,
            right = left + metrics.seatSize,
            bottom = top + metrics.seatSize,
        )
    }

    fun hitTest(
        x: Float,
        y: Float,
        metrics: Metrics,
    ): Int? {
        // Cells are tested in index order with inclusive edges, so with gap 0 a point on a shared
        // edge goes to the lower index. A tap on the driver cell returns null, the same as a miss,
        // and seat cells keep their cell index, which starts at 1.
        for (cellIndex in 0 until metrics.totalCells) {
            val rect = cellRect(cellIndex, metrics)
            if (x in rect.left..rect.right && y in rect.top..rect.bottom) {
                return cellIndex.takeIf { it != DRIVER_CELL_INDEX }
            }
        }
        return null
    }

    fun measuredSize(
        totalSeats: Int,
        seatsPerRow: Int,
        availableWidth: Int,
        preferredSeatSize: Int,
        gap: Int,
    ): Pair<Int, Int> {
        val perRow = seatsPerRow.coerceAtLeast(1)
        val totalCells = totalSeats + DRIVER_CELLS
        val rows = ceil(totalCells / perRow.toDouble()).toInt().coerceAtLeast(1)
        // Integer division truncates, and only width limits the size here: 7 seats, 4 per row,
        // width 200, preferred 60 and gap 10 give a size of 60 and a result of (200, 270).
        val seatSize =
            min(
                preferredSeatSize,
                ((availableWidth - gap * (rows - 1)) / rows).coerceAtLeast(MIN_SEAT_SIZE_PX.toInt()),
            )
        val height = perRow * seatSize + gap * (perRow - 1)
        return availableWidth to height
    }
}
