/*
 * Binds a single order into a real view holder of the orders adapter and reads the status badge
 * and the meta line. The helper replaces the adapter's list and binds position 0 again each time,
 * so one holder is reused for every status. The test checks the colour chosen for each status
 * keyword, the formatting of the label, and the hiding of empty values.
 */
package com.sysanex.ui.orders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sysanex.R
import com.sysanex.booking.LocalOrder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderStatusBadgeTest {
    /**
     * The theme is set on the application context so that inflating the item layout can resolve
     * the theme attributes it uses.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.Theme_CustomerApp) }
    private val adapter = OrdersAdapter {}
    private val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)

    private fun badgeFor(status: String, seats: Int = 2): TextView {
        // Every call replaces the adapter's whole list with one order and changes only the seat
        // count and the status.
        adapter.submit(listOf(LocalOrder("o1", "t1", "Riverside", "Hilltop", "Demo Lines", seats, status, 0L)))
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView.findViewById(R.id.textStatus)
    }

    @Test
    fun statusKeywordsPickTheBadgeInBranchOrder() {
        val colours = listOf("confirmed", "boarded", "reserved", "pending_cancel", "cancelled", "refunded", "expired")
            .map { badgeFor(it).currentTextColor }
        val green = 0xFF1B7A3D.toInt()
        val orange = 0xFFC2410C.toInt()
        val red = 0xFFC62828.toInt()
        // "pending_cancel" is expected to be orange, not red like "cancelled", so the order in
        // which statuses are matched matters here.
        assertEquals(listOf(green, green, orange, orange, red, red, 0xFF666666.toInt()), colours)
        assertEquals("pending cancel", badgeFor("pending_cancel").text.toString())

        // A status made only of whitespace hides the badge.
        assertEquals(View.GONE, badgeFor("  ").visibility)
        val meta = holder.itemView.findViewById<TextView>(R.id.textMeta)
        assertEquals("Demo Lines · " + context.getString(R.string.order_seats_meta, 2), meta.text.toString())
        badgeFor("reserved", seats = 0)
        // With zero seats, the meta line drops the seat text and its separator.
        assertEquals("Demo Lines", meta.text.toString())
    }
}
