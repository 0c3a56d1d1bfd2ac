/*
 * Fills the views of a fleet route detail screen from a FleetRouteDetail, using an optional
 * FleetMapUnit as a fallback source for seat count, last GPS time and connection state. Each bind
 * method takes a small holder of views and sets text, colours, backgrounds and visibility. No bind
 * method keeps state between calls, so they can run in any order and be repeated when fresh data
 * arrives. The seat label and the seat badge both get their numbers from resolveSeatsAvailable,
 * and the label also uses resolveVehicleCapacity. The next-stop section and the distance row are
 * hidden on every call.
 */
package com.sysanex.ui.fleet

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.sysanex.R
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.FleetRouteDetail
import com.sysanex.network.model.TripRouteStop
import com.sysanex.ui.home.FleetSeatGridView

object FleetDetailUiBinder {

    /**
     * The detail's own value wins; the unit is only consulted when the detail has none, and the
     * result is null when both are missing or the unit is null.
     */
    fun resolveSeatsAvailable(detail: FleetRouteDetail, unit: FleetMapUnit?): Int? =
        detail.seatsAvailable ?: unit?.seatsAvailable

    fun resolveVehicleCapacity(detail: FleetRouteDetail): Int? {
        // An explicit capacity is returned as is, even zero; only the seat-layout fallback is
        // filtered, so a layout total of 0 yields null.
        detail.vehicleCapacity?.let { return it }
        return detail.seatLayout?.totalSeats?.takeIf { it > 0 }
    }

    /**
     * For example, 3 available of 14 gives the free-of-total string with 3 and 14, 3 with unknown
     * capacity gives "3", and unknown availability gives the unknown string even when capacity is
     * known.
     */
    fun formatSeatsLabel(context: Context, detail: FleetRouteDetail, unit: FleetMapUnit?): String {
        val available = resolveSeatsAvailable(detail, unit)
        val capacity = resolveVehicleCapacity(detail)
        return when {
            available != null && capacity != null ->
                context.getString(R.string.fleet_seats_free_of_total, available, capacity)
            available != null -> available.toString()
            else -> context.getString(R.string.fleet_detail_value_unknown)
        }
    }

    fun bindStats(
        context: Context,
        unit: FleetMapUnit?,
        detail: FleetRouteDetail,
        views: StatsViews,
    ) {
        // Unknown availability is treated as 0, so it falls into the red "none" styling rather
        // than hiding the badge.
        val available = resolveSeatsAvailable(detail, unit) ?: 0
        views.availableSeats.isVisible = true
        when {
            // Thresholds: 2 or more seats shows the counted message in success colours, exactly 1
            // uses its own message, and 0 or a negative count uses the none style.
            available > 1 -> {
                views.availableSeats.text =
                    context.getString(R.string.trip_seats_available_many, available)
                views.availableSeats.setBackgroundResource(R.drawable.bg_seats_available_many)
                views.availableSeats.setTextColor(
                    ContextCompat.getColor(context, R.color.customer_status_success),
                )
            }
            available == 1 -> {
                views.availableSeats.text = context.getString(R.string.trip_seats_available_one)
                views.availableSeats.setBackgroundResource(R.drawable.bg_seats_available_one)
                views.availableSeats.setTextColor(
                    ContextCompat.getColor(context, R.color.customer_primary_bright),
                )
            }
            else -> {
                views.availableSeats.text = context.getString(R.string.trip_seats_available_none)
                views.availableSeats.setBackgroundResource(R.drawable.bg_seats_available_none)
                views.availableSeats.setTextColor(
                    ContextCompat.getColor(context, android.R.color.holo_red_dark),
                )
            }
        }
        // The distance row is hidden on every bind, and distanceValue is never written here.
        views.distanceLayout.isVisible = false
    }

    fun bindLiveInfo(
        context: Context,
        detail: FleetRouteDetail,
        unit: FleetMapUnit?,
        views: LiveViews,
    ) {
        val lastGps = detail.lastGpsAt ?: unit?.lastGpsAt
        // Connected is true if either source reports it, so a live map unit overrides a detail
        // that says offline.
        val connected = detail.connected || unit?.connected == true
        val label = LastGpsFormatter.format(context, lastGps, connected)
        // The colour is set before the text so both branches restyle the same view fully on each
        // rebind.
        if (connected) {
            views.lastSignal.setTextColor(
                ContextCompat.getColor(context, R.color.customer_on_dark_muted),
            )
            views.lastSignal.text = context.getString(R.string.fleet_last_signal_line, label)
        } else {
            views.lastSignal.setTextColor(
                ContextCompat.getColor(context, R.color.customer_primary_bright),
            )
            views.lastSignal.text = context.getString(R.string.fleet_no_signal_warning, label)
        }
        views.connectedBadge.isVisible = true
        views.connectedBadge.text = context.getString(
            if (connected) R.string.fleet_connected_live else R.string.fleet_connected_offline,
        )
        views.connectedBadge.setBackgroundResource(
            if (connected) R.drawable.bg_fleet_status_live else R.drawable.bg_fleet_status_offline,
        )
        views.connectedBadge.setTextColor(
            if (connected) {
                ContextCompat.getColor(context, R.color.customer_status_success)
            } else {
                ContextCompat.getColor(context, R.color.customer_primary_bright)
            },
        )
        val progress = detail.progressPercent
        // The progress row shows only when there is a percentage and the trip is active; the text
        // is still written, and is empty when progress is null.
        views.progressLayout.isVisible = progress != null && detail.tripActive
        views.progressValue.text = progress?.let {
            context.getString(R.string.fleet_trip_progress, it)
        }.orEmpty()
    }

    fun bindNextStop(context: Context, detail: FleetRouteDetail, views: NextStopViews) {
        // The section is hidden on every call, and name and fare are left as they were.
        views.section.isVisible = false
    }

    fun bindSeatLayout(detail: FleetRouteDetail, views: SeatLayoutViews) {
        val layout = detail.seatLayout
        // The section is visible only for a positive total seat count, but the grid still receives
        // the layout, including null.
        views.section.isVisible = layout?.totalSeats != null && layout.totalSeats > 0
        views.grid.seatLayout = layout
    }

    fun bindStops(
        context: Context,
        stops: List<TripRouteStop>,
        views: StopsViews,
        nextStopLabel: String? = null,
    ) {
        views.section.isVisible = true
        // Old rows are removed first, so rebinding does not stack a second copy of the list.
        views.list.removeAllViews()
        if (stops.isEmpty()) {
            views.empty.isVisible = true
            return
        }
        views.empty.isVisible = false
        // A blank label or a label with no case-insensitive match gives -1, which switches off
        // both the dimming and the highlight. For example, stops A, B, C with label "b" give index
        // 1: A is dimmed, B is highlighted and C is drawn normally.
        val nextIndex = nextStopLabel?.takeIf { it.isNotBlank() }?.let { label ->
            stops.indexOfFirst { it.label.equals(label, ignoreCase = true) }
        } ?: -1
        val inflater = LayoutInflater.from(context)
        stops.forEachIndexed { index, stop ->
            val row = inflater.inflate(R.layout.item_route_stop, views.list, false)
            val indexView = row.findViewById<TextView>(R.id.textStopIndex)
            val labelView = row.findViewById<TextView>(R.id.textStopLabel)
            val priceView = row.findViewById<TextView>(R.id.textStopPrice)
            indexView.text = (index + 1).toString()
            labelView.text = stop.label.ifBlank { "—" }
            // A non-blank price gets a peso sign prefix; a null or blank price shows the
            // on-request string.
            priceView.text = stop.price?.takeIf { it.isNotBlank() }?.let { "₱${stop.price}" }
                ?: context.getString(R.string.routes_price_on_request)
            when {
                // Stops already passed are dimmed
                nextIndex >= 0 && index < nextIndex -> {
                    row.alpha = PAST_STOP_ALPHA
                    row.setBackgroundResource(R.drawable.bg_routes_row)
                    labelView.setTypeface(labelView.typeface, Typeface.NORMAL)
                }
                // The next stop is drawn at full opacity in bold, with the bright colour on both
                // its label and its number, over the stripe background.
                nextIndex >= 0 && index == nextIndex -> {
                    row.alpha = 1f
                    row.setBackgroundResource(R.drawable.bg_routes_row_stripe)
                    labelView.setTypeface(labelView.typeface, Typeface.BOLD)
                    labelView.setTextColor(
                        ContextCompat.getColor(context, R.color.customer_primary_bright),
                    )
                    indexView.setTextColor(
                        ContextCompat.getColor(context, R.color.customer_primary_bright),
                    )
                }
                else -> {
                    row.alpha = 1f
                    // Without a matched next stop, odd indexes (the 2nd, 4th, … rows) get the
                    // stripe background, so the rows alternate.
                    row.setBackgroundResource(
                        if (index % 2 == 1) R.drawable.bg_routes_row_stripe else R.drawable.bg_routes_row,
                    )
                }
            }
            views.list.addView(row)
        }
    }

    fun bindSchedule(context: Context, detail: FleetRouteDetail, views: ScheduleViews) {
        val sched = detail.schedule
        // The section stays visible even with no schedule, showing the empty message instead.
        views.section.isVisible = true
        if (sched == null) {
            views.text.text = context.getString(R.string.routes_detail_schedule_empty)
            return
        }
        val range = context.getString(
            R.string.routes_detail_schedule_range,
            sched.firstDeparture ?: "—",
            sched.lastDeparture ?: "—",
        )
        // When an interval is known it goes on a second line under the first-to-last departure
        // range; a missing departure time shows as a dash.
        views.text.text = if (sched.intervalMinutes != null) {
            range + "\n" + context.getString(
                R.string.routes_detail_schedule_interval,
                sched.intervalMinutes,
            )
        } else {
            range
        }
    }

    fun bindTerms(detail: FleetRouteDetail, views: TermsViews) {
        val terms = detail.termsNotice
        // The section is hidden for a null or blank notice, but the text is assigned in either
        // case.
        views.section.isVisible = !terms.isNullOrBlank()
        views.text.text = terms
    }

    /**
     * Opacity applied to stops before the matched next stop.
     */
    private const val PAST_STOP_ALPHA = 0.42f

    /**
     * Each holder groups the views one bind method writes, so a caller looks the views up once and
     * passes them in.
     */
    data class StatsViews(
        val availableSeats: TextView,
        val distanceLayout: View,
        val distanceValue: TextView,
    )

    data class LiveViews(
        val lastSignal: TextView,
        val connectedBadge: TextView,
        val progressValue: TextView,
        val progressLayout: View,
    )

    data class NextStopViews(
        val section: View,
        val name: TextView,
        val fare: TextView,
    )

    data class SeatLayoutViews(
        val section: View,
        val grid: FleetSeatGridView,
    )

    data class StopsViews(
        val section: View,
        val list: LinearLayout,
        val empty: TextView,
    )

    data class ScheduleViews(
        val section: View,
        val text: TextView,
    )

    data class TermsViews(
        val section: View,
        val text: TextView,
    )
}
