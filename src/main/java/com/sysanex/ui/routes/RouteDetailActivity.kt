/*
 * Shows one fleet route. It reads the route id, cities and company from the launching intent and
 * fetches the route detail from SysanexApi. It then fills a status pill, weekday matrix, hour
 * timeline, stops list and a list of recent trips. onCreate wires the views and calls loadDetail,
 * which runs a coroutine on lifecycleScope: on success renderDetail stores the detail and
 * loadLastTrips merges map markers with the detail's own trip, and on failure showFallbackDetail
 * fills the empty states. The detail field is shared state that the book button, company link and
 * login result read, so they do nothing until a load succeeds.
 */
package com.sysanex.ui.routes

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentRouteDetailBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.FleetRouteDetail
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.companies.CompanyDetailActivity
import com.sysanex.ui.trip.TripDetailActivity
import kotlinx.coroutines.launch

/**
 * Route detail: header, schedule, stops.
 */
class RouteDetailActivity : CustomerChromeActivity() {

    private val api = SysanexApi.shared

    private lateinit var binding: ContentRouteDetailBinding
    /**
     * Null until renderDetail runs; onBookClicked and openBooking return early while it is null.
     */
    private var detail: FleetRouteDetail? = null
    /**
     * Starts from the intent extra and is replaced in renderDetail only when the loaded detail
     * carries a non-blank company id.
     */
    private var companyId: String? = null
    private val stopsAdapter = RouteStopsAdapter()
    /**
     * A tapped recent-trip row opens the trip with that row's own route, cities and company rather
     * than the screen's route.
     */
    private val lastTripsAdapter = RouteLastTripsAdapter { row ->
        openTrip(
            tripId = row.tripId,
            routeId = row.routeId,
            origin = row.origin,
            destination = row.destination,
            company = row.companyName,
            companyId = row.companyId,
        )
    }
    /**
     * Assigned in onCreate before loadDetail calls show on it.
     */
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle

    /**
     * Registered as a field so it exists before the activity is started, as the activity result
     * API requires; only RESULT_OK leads to openBooking.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == RESULT_OK) openBooking()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        binding = setChromeContent(ContentRouteDetailBinding::inflate)
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)

        val origin = intent.getStringExtra(EXTRA_ORIGIN).orEmpty()
        val destination = intent.getStringExtra(EXTRA_DESTINATION).orEmpty()
        val company = intent.getStringExtra(EXTRA_COMPANY).orEmpty()
        // A blank extra becomes null, so the company click handler falls back to the loaded
        // detail's id.
        companyId = intent.getStringExtra(EXTRA_COMPANY_ID)?.takeIf { it.isNotBlank() }

        // The title from the intent shows at once; renderDetail replaces it only when both loaded
        // cities are non-blank.
        setChromeTitle(routeCitiesTitle(origin, destination))
        binding.recyclerStops.layoutManager = LinearLayoutManager(this)
        binding.recyclerStops.adapter = stopsAdapter
        binding.recyclerLastTrips.layoutManager = LinearLayoutManager(this)
        binding.recyclerLastTrips.adapter = lastTripsAdapter
        binding.headerStops.sectionTitle.setText(R.string.routes_detail_stops)
        binding.headerLastTrips.sectionTitle.setText(R.string.routes_detail_last_trips)
        // Shows the intent's company name until the loaded detail rebinds it.
        bindCompanyName(company)
        binding.buttonRouteBook.setOnClickListener { onBookClicked() }

        loadDetail()
    }

    /**
     * For example, origin "A" with blank destination gives "A", and two blank cities give the
     * generic title string.
     */
    private fun routeCitiesTitle(origin: String, destination: String): String = when {
        origin.isNotBlank() && destination.isNotBlank() -> "$origin → $destination"
        origin.isNotBlank() -> origin
        destination.isNotBlank() -> destination
        else -> getString(R.string.routes_detail_title)
    }

    private fun bindCompanyName(companyName: String) {
        binding.textDetailCompany.text = companyName.ifBlank { getString(R.string.routes_detail_company) }
        // The listener reads companyId and detail at tap time, so it sees values set after
        // loading; with no id at all the tap does nothing.
        binding.textDetailCompany.setOnClickListener {
            val id = (companyId ?: detail?.companyId).orEmpty()
            if (id.isBlank()) return@setOnClickListener
            startActivity(
                Intent(this, CompanyDetailActivity::class.java).apply {
                    putExtra(CompanyDetailActivity.EXTRA_COMPANY_ID, id)
                    // Passes whatever the label shows, which can be the placeholder company
                    // string.
                    putExtra(CompanyDetailActivity.EXTRA_COMPANY_NAME, binding.textDetailCompany.text?.toString().orEmpty())
                },
            )
        }
    }

    private fun loadDetail() {
        val routeId = intent.getStringExtra(EXTRA_ROUTE_ID).orEmpty()
        // Without a route id the screen closes instead of loading.
        if (routeId.isBlank()) {
            finish()
            return
        }
        // The start time goes to awaitRemaining with ACTIVITY_MS before the overlay is hidden, so
        // that wait is counted from when the overlay appeared.
        val loaderStarted = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.route_detail_loading))
        // Content stays hidden while loading and is made visible at the end on both the success
        // and failure paths.
        binding.scrollRouteDetail.visibility = View.GONE

        lifecycleScope.launch {
            val session = CustomerSettings.read(this@RouteDetailActivity)
            val base = session.apiBaseUrl
            // A blank token is sent as null.
            val token = session.bearerToken.takeIf { it.isNotBlank() }
            api.getFleetRouteDetail(base, routeId, token = token)
                .onSuccess { loaded ->
                    renderDetail(loaded)
                    // This suspend call is awaited inside onSuccess, so the overlay stays up until
                    // recent trips are loaded as well.
                    loadLastTrips(base, token, loaded)
                }
                .onFailure { showFallbackDetail() }
            LoaderMinDuration.awaitRemaining(loaderStarted, LoaderMinDuration.ACTIVITY_MS)
            loadingOverlay.hide()
            binding.scrollRouteDetail.visibility = View.VISIBLE
        }
    }

    private suspend fun loadLastTrips(base: String, token: String?, detail: FleetRouteDetail) {
        // A failed marker request yields an empty list, so only the detail's own trip can then
        // appear; blank cities are sent as null.
        val markers = api.getFleetMapMarkers(
            base,
            token,
            origin = detail.origin.takeIf { it.isNotBlank() },
            destination = detail.destination.takeIf { it.isNotBlank() },
        ).getOrDefault(emptyList())

        // Keeps markers on this route that carry a trip id; mapNotNull drops any unit whose row
        // builder returns null.
        val matched = markers
            .filter { it.detailRouteId() == detail.routeId && !it.tripId.isNullOrBlank() }
            .mapNotNull { unit -> unit.toLastTripRow() }
            .toMutableList()

        val fromDetail = detail.tripId
        // The detail's trip goes first unless a marker already has the same id. For example,
        // marker trips t2,t3 with detail trip t1 give t1,t2,t3; detail trip t2 leaves t2,t3.
        if (!fromDetail.isNullOrBlank() && matched.none { it.tripId == fromDetail }) {
            matched.add(0, detail.toLastTripRow())
        }

        lastTripsAdapter.submit(matched)
        // The list and its empty message are shown exclusively, one or the other.
        binding.recyclerLastTrips.visibility = if (matched.isNotEmpty()) View.VISIBLE else View.GONE
        binding.textDetailLastTripsEmpty.visibility =
            if (matched.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Returns null for a missing or blank trip id. Status falls back from statusLabel to status to
     * the active string, the info label from driver to company to the placeholder, and null seats
     * to the price-on-request text.
     */
    private fun FleetMapUnit.toLastTripRow(): RouteLastTripRow? {
        val id = tripId?.takeIf { it.isNotBlank() } ?: return null
        val rid = detailRouteId()
        val status = statusLabel.takeIf { it.isNotBlank() }
            ?: status.takeIf { it.isNotBlank() }
            ?: getString(R.string.routes_detail_status_active)
        val driver = driverName?.takeIf { it.isNotBlank() }
            ?: companyName.takeIf { it.isNotBlank() }
            ?: getString(R.string.routes_detail_company)
        val seatsText = seatsAvailable?.let { n ->
            getString(R.string.routes_detail_seats_short, n)
        } ?: getString(R.string.routes_price_on_request)
        return RouteLastTripRow(
            tripId = id,
            routeId = rid,
            statusLabel = status,
            infoLabel = driver,
            seatsLabel = seatsText,
            origin = origin,
            destination = destination,
            companyName = companyName,
            companyId = companyId,
        )
    }

    /**
     * Status here comes only from tripActive; the orEmpty id is reached only after loadLastTrips
     * has checked that tripId is non-blank.
     */
    private fun FleetRouteDetail.toLastTripRow(): RouteLastTripRow = RouteLastTripRow(
        tripId = tripId.orEmpty(),
        routeId = routeId,
        statusLabel = getString(
            if (tripActive) R.string.routes_detail_status_active
            else R.string.routes_detail_status_inactive,
        ),
        infoLabel = driverName?.takeIf { it.isNotBlank() }
            ?: companyName.takeIf { it.isNotBlank() }
            ?: getString(R.string.routes_detail_company),
        seatsLabel = seatsAvailable?.let { getString(R.string.routes_detail_seats_short, it) }
            ?: getString(R.string.routes_price_on_request),
        origin = origin,
        destination = destination,
        companyName = companyName,
        companyId = companyId,
    )

    /**
     * Used when the detail request fails: schedule text shows the empty message and the timeline,
     * matrix, stops and recent trips are hidden or cleared.
     */
    private fun showFallbackDetail() {
        binding.textDetailSchedule.text = getString(R.string.routes_detail_schedule_empty)
        binding.viewHourTimeline.visibility = View.GONE
        binding.viewHourTimeline.bind(null)
        binding.layoutWeekdayMatrix.root.visibility = View.GONE
        binding.textDetailStopsEmpty.visibility = View.VISIBLE
        binding.recyclerStops.visibility = View.GONE
        binding.recyclerLastTrips.visibility = View.GONE
        binding.textDetailLastTripsEmpty.visibility = View.VISIBLE
        lastTripsAdapter.submit(emptyList())
    }

    private fun renderDetail(detail: FleetRouteDetail) {
        this.detail = detail
        if (!detail.companyId.isNullOrBlank()) companyId = detail.companyId
        // Rebinds with the loaded name, or keeps the current label text when that name is blank;
        // the click listener is set again too.
        bindCompanyName(detail.companyName.ifBlank { binding.textDetailCompany.text?.toString().orEmpty() })
        if (detail.origin.isNotBlank() && detail.destination.isNotBlank()) {
            setChromeTitle("${detail.origin} → ${detail.destination}")
        }

        // For example, an inactive trip with reservations enabled and reservable still shows the
        // active pill; this flag only styles the pill.
        val canBook = detail.tripActive || (detail.reservationEnabled && detail.reservationCanReserve)
        binding.textDetailTripStatus.visibility = View.VISIBLE
        binding.textDetailTripStatus.text = getString(
            if (canBook) R.string.routes_detail_status_active else R.string.routes_detail_status_inactive,
        )
        binding.textDetailTripStatus.setBackgroundResource(
            if (canBook) R.drawable.bg_trip_status_active else R.drawable.bg_trip_status_waiting,
        )
        binding.textDetailTripStatus.setTextColor(getColor(android.R.color.white))

        val weekdays = detail.schedule?.weekdays.orEmpty()
        // The matrix is bound only when weekdays exist; a null schedule counts as empty.
        binding.layoutWeekdayMatrix.root.visibility = if (weekdays.isNotEmpty()) View.VISIBLE else View.GONE
        if (weekdays.isNotEmpty()) {
            ScheduleWeekdayMatrix.bind(binding.layoutWeekdayMatrix, weekdays)
        }
        bindSchedule(detail)

        stopsAdapter.submit(detail.stops)
        binding.recyclerStops.visibility = if (detail.stops.isNotEmpty()) View.VISIBLE else View.GONE
        binding.textDetailStopsEmpty.visibility = if (detail.stops.isEmpty()) View.VISIBLE else View.GONE

        // Stricter than canBook: tripActive alone never shows the button, and a trip id is also
        // required.
        val navBook = detail.reservationEnabled &&
            detail.reservationCanReserve &&
            !detail.tripId.isNullOrBlank()
        binding.buttonRouteBook.visibility = if (navBook) View.VISIBLE else View.GONE
        // The label is always the view-trip string, whichever way the visibility went.
        binding.buttonRouteBook.setText(R.string.routes_detail_view_trip)
    }

    private fun bindSchedule(detail: FleetRouteDetail) {
        val schedule = detail.schedule
        // With no schedule the timeline is hidden and cleared and the text falls back to the
        // empty-schedule message.
        if (schedule == null) {
            binding.viewHourTimeline.visibility = View.GONE
            binding.viewHourTimeline.bind(null)
            binding.textDetailSchedule.text = getString(R.string.routes_detail_schedule_empty)
            binding.textDetailSchedule.contentDescription = null
            return
        }

        // build may return null, in which case the view is hidden but still bound with null.
        val timeline = ScheduleHourTimeline.build(
            firstDeparture = schedule.firstDeparture,
            lastDeparture = schedule.lastDeparture,
            intervalMinutes = schedule.intervalMinutes,
        )
        binding.viewHourTimeline.visibility = if (timeline != null) View.VISIBLE else View.GONE
        binding.viewHourTimeline.bind(timeline)

        // Missing times show as a dash. For example, 06:00 to 22:00 every 30 minutes gives the
        // range text, then a " · " separator, then the interval text; with no interval only the
        // range is shown.
        val from = schedule.firstDeparture ?: "—"
        val to = schedule.lastDeparture ?: "—"
        val summary = getString(R.string.routes_detail_schedule_range, from, to).let { base ->
            schedule.intervalMinutes?.let { minutes ->
                "$base · ${getString(R.string.routes_detail_schedule_interval, minutes)}"
            } ?: base
        }
        binding.textDetailSchedule.text = summary
        binding.textDetailSchedule.contentDescription = summary
        // The same summary serves as accessibility text for both the text and the timeline.
        binding.viewHourTimeline.contentDescription = summary
    }

    private fun onBookClicked() {
        val detail = this.detail ?: return
        // Needs both a loaded detail and a non-null trip id; otherwise the tap does nothing.
        val tripId = detail.tripId ?: return
        openTrip(
            tripId = tripId,
            routeId = detail.routeId,
            origin = detail.origin,
            destination = detail.destination,
            company = detail.companyName,
            companyId = detail.companyId,
        )
    }

    /**
     * companyId may be null, and it is then put into the intent as a null extra.
     */
    private fun openTrip(
        tripId: String,
        routeId: String,
        origin: String,
        destination: String,
        company: String,
        companyId: String?,
    ) {
        startActivity(
            Intent(this, TripDetailActivity::class.java).apply {
                putExtra(TripDetailActivity.EXTRA_TRIP_ID, tripId)
                putExtra(TripDetailActivity.EXTRA_ROUTE_ID, routeId)
                putExtra(TripDetailActivity.EXTRA_ORIGIN, origin)
                putExtra(TripDetailActivity.EXTRA_DESTINATION, destination)
                putExtra(TripDetailActivity.EXTRA_COMPANY, company)
                putExtra(TripDetailActivity.EXTRA_COMPANY_ID, companyId)
            },
        )
    }

    private fun openBooking() {
        val detail = this.detail ?: return
        // Delegates to onBookClicked, which checks the detail and trip id again.
        if (detail.tripId != null) onBookClicked()
    }

    companion object {
        /**
         * Keys that onCreate and loadDetail read from the launching intent.
         */
        const val EXTRA_ROUTE_ID = "route_id"
        const val EXTRA_ORIGIN = "origin"
        const val EXTRA_DESTINATION = "destination"
        const val EXTRA_COMPANY = "company"
        const val EXTRA_COMPANY_ID = "company_id"
    }
}
