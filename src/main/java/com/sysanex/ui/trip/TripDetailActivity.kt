/*
 * Shows the detail of one fleet trip or route and lets the user sign in, register or move on to
 * checkout. The launching intent's extras fill the title and company while the detail request
 * runs. The request uses the trip id when present, else the route id. On success, renderDetail
 * fills every section through FleetDetailUiBinder and the map controller, and bindFooter picks the
 * booking actions. While the screen is resumed, a polling loop refetches every 20 seconds and
 * redraws only when content is showing. currentDetail holds the last loaded detail, which the
 * company link and the checkout intent read.
 */
package com.sysanex.ui.trip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.R
import com.sysanex.CustomerSettings
import com.sysanex.databinding.ContentTripDetailBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.FleetRouteDetail
import com.sysanex.realtime.CustomerNotificationManager
import com.sysanex.ui.TrackingUiState
import com.sysanex.ui.auth.AuthGate
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.companies.CompanyDetailActivity
import com.sysanex.ui.fleet.FleetDetailUiBinder
import com.sysanex.ui.fleet.LiveSignalStatus
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TripDetailActivity : CustomerChromeActivity() {

    private lateinit var binding: ContentTripDetailBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    /**
     * Created in onCreate after the first load is launched, and cleared in onDestroy; every call
     * goes through ?., so map updates are skipped while it is null.
     */
    private var mapController: TripDetailMapController? = null
    /**
     * Holds the polling coroutine, so at most one refresh loop exists at a time.
     */
    private var refreshJob: Job? = null
    private val api = SysanexApi.shared
    /**
     * The last detail any request returned. It stays null until the first success, and a later
     * failure leaves the previous value in place.
     */
    private var currentDetail: FleetRouteDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Full)
        binding = setChromeContent(ContentTripDetailBinding::inflate)
        // The overlay is attached before showLoading runs, which needs the handle.
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)
        setChromeTitle(citiesTitleFromIntent())
        setupChromeMenu(R.menu.menu_trip_detail) { true }
        // Runs after setupChromeMenu so the live-signal item exists, and shows the "no signal"
        // state until a detail arrives.
        updateLiveSignalMenu(null, false)

        binding.buttonTripBook.setOnClickListener { onBookClicked() }
        binding.buttonTripSignIn.setOnClickListener {
            AuthGate.launchLoginForContinuation(loginLauncher, this, buildCheckoutIntent())
        }
        binding.buttonTripRegister.setOnClickListener {
            registerLauncher.launch(AuthGate.buildRegisterIntent(this, buildCheckoutIntent()))
        }

        // Fills the title and company from the extras before the loading state, so the screen has
        // some content while the request is in flight.
        applyIntentPlaceholders()
        showLoading()
        loadDetail()
        mapController = TripDetailMapController(this, binding.mapTripDetail).apply { setup() }
        attachTripMercureIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        mapController?.onResume()
        // Polling restarts on every resume and stops in onPause, so no refresh runs in the
        // background.
        startRefreshPolling()
        attachTripMercureIfNeeded()
    }

    override fun onPause() {
        stopRefreshPolling()
        mapController?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Trip updates are detached only here, not in onPause, so they keep arriving while the
        // screen is paused.
        CustomerNotificationManager.detachTrip()
        mapController?.onDestroy()
        mapController = null
        super.onDestroy()
    }

    private fun attachTripMercureIfNeeded() {
        val tripId = intent.getStringExtra(EXTRA_TRIP_ID).orEmpty()
        // A trip subscription needs both a login and a trip id extra; screens opened by route id
        // alone get none.
        if (!CustomerSettings.isLoggedIn(this) || tripId.isBlank()) {
            return
        }
        CustomerNotificationManager.attachTrip(this, tripId)
    }

    private fun citiesTitleFromIntent(): String =
        routeCitiesTitle(
            intent.getStringExtra(EXTRA_ORIGIN).orEmpty(),
            intent.getStringExtra(EXTRA_DESTINATION).orEmpty(),
        )

    /**
     * Joins the cities for the title; for example "A" and "B" give "A → B", "A" and "" give "A",
     * and two blanks give the default trip title string.
     */
    private fun routeCitiesTitle(origin: String, destination: String): String = when {
        origin.isNotBlank() && destination.isNotBlank() -> "$origin \u2192 $destination"
        origin.isNotBlank() -> origin
        destination.isNotBlank() -> destination
        else -> getString(R.string.trip_detail_title)
    }

    /**
     * An inactive trip gets a badge in the toolbar's trailing slot. It is inflated with the
     * toolbar as parent for layout params but not attached (false), since setChromeTrailingView
     * places it. An active trip clears the slot.
     */
    private fun updateArchiveBadge(tripActive: Boolean) {
        if (tripActive) {
            setChromeTrailingView(null)
            return
        }
        val badge = layoutInflater.inflate(
            R.layout.view_chrome_trailing_badge,
            chromeBinding.toolbar,
            false,
        )
        setChromeTrailingView(badge)
    }

    private fun bindCompanyName(companyName: String) {
        // A blank name shows the generic company label instead.
        val display = companyName.ifBlank { getString(R.string.routes_detail_company) }
        binding.textTripCompany.text = display
        // Prefers the loaded detail's company id over the launching extra, skipping blank values;
        // this only decides clickability.
        val companyId = currentDetail?.companyId?.takeIf { it.isNotBlank() }
            ?: intent.getStringExtra(EXTRA_COMPANY_ID)?.takeIf { it.isNotBlank() }
        binding.textTripCompany.setOnClickListener {
            // The id is resolved again at tap time, so a detail that loads later can still supply
            // it.
            val id = currentDetail?.companyId?.takeIf { it.isNotBlank() }
                ?: intent.getStringExtra(EXTRA_COMPANY_ID)?.takeIf { it.isNotBlank() }
                ?: return@setOnClickListener
            startActivity(
                Intent(this, CompanyDetailActivity::class.java).apply {
                    putExtra(CompanyDetailActivity.EXTRA_COMPANY_ID, id)
                    putExtra(
                        CompanyDetailActivity.EXTRA_COMPANY_NAME,
                        binding.textTripCompany.text?.toString().orEmpty(),
                    )
                },
            )
        }
        // Set after the listener, which would make the view clickable again.
        binding.textTripCompany.isClickable = !companyId.isNullOrBlank()
    }

    private fun applyIntentPlaceholders() {
        val origin = intent.getStringExtra(EXTRA_ORIGIN).orEmpty()
        val destination = intent.getStringExtra(EXTRA_DESTINATION).orEmpty()
        val company = intent.getStringExtra(EXTRA_COMPANY).orEmpty()
        // The title changes only if at least one city is known; otherwise the title set in
        // onCreate stays.
        if (origin.isNotBlank() || destination.isNotBlank()) {
            setChromeTitle(routeCitiesTitle(origin, destination))
        }
        // A blank company extra leaves any name already shown in place.
        if (company.isNotBlank()) {
            bindCompanyName(company)
        }
    }

    private fun showLoading() {
        loadingOverlay.show(getString(R.string.trip_detail_loading))
        binding.textTripError.isVisible = false
        binding.scrollTripContent.isVisible = false
        binding.layoutTripFooter.isVisible = false
    }

    /**
     * The content stays visible with the error text over it. Because scrollTripContent is visible,
     * a later successful quiet refresh redraws the screen and clears the error.
     */
    private fun showError() {
        loadingOverlay.hide()
        binding.textTripError.isVisible = true
        binding.scrollTripContent.isVisible = true
        binding.layoutTripFooter.isVisible = false
        applyIntentPlaceholders()
    }

    /**
     * Called from onCreate and after every login or register result. The token is sent only when
     * non-blank, and the user's last known point is sent when one exists.
     */
    private fun loadDetail() {
        val routeId = intent.getStringExtra(EXTRA_ROUTE_ID).orEmpty()
        val tripId = intent.getStringExtra(EXTRA_TRIP_ID).orEmpty()
        // Without either id nothing can be fetched, so the error shows at once.
        if (routeId.isBlank() && tripId.isBlank()) {
            showError()
            return
        }
        lifecycleScope.launch {
            val settings = CustomerSettings.read(this@TripDetailActivity)
            val userPoint = TrackingUiState.lastGeoPoint.value
            val detailResult = if (tripId.isNotBlank()) {
                api.getFleetTripDetail(
                    baseUrl = settings.apiBaseUrl,
                    tripId = tripId,
                    token = settings.bearerToken.takeIf { it.isNotBlank() },
                    userLat = userPoint?.latitude,
                    userLng = userPoint?.longitude,
                )
            } else {
                api.getFleetRouteDetail(
                    baseUrl = settings.apiBaseUrl,
                    routeId = routeId,
                    token = settings.bearerToken.takeIf { it.isNotBlank() },
                    userLat = userPoint?.latitude,
                    userLng = userPoint?.longitude,
                )
            }
            // A failed Result yields null from getOrNull and falls through to showError; a success
            // is stored before it is drawn.
            detailResult.getOrNull()?.let {
                currentDetail = it
                renderDetail(it)
            } ?: showError()
        }
    }

    /**
     * Runs both for the first load and for each visible poll refresh, so every step rebinds from
     * scratch.
     */
    private fun renderDetail(detail: FleetRouteDetail) {
        loadingOverlay.hide()
        binding.textTripError.isVisible = false
        binding.scrollTripContent.isVisible = true
        binding.layoutTripFooter.isVisible = true

        // Each blank field in the response falls back to the matching launching extra.
        val origin = detail.origin.ifBlank { intent.getStringExtra(EXTRA_ORIGIN).orEmpty() }
        val destination = detail.destination.ifBlank { intent.getStringExtra(EXTRA_DESTINATION).orEmpty() }
        val company = detail.companyName.ifBlank { intent.getStringExtra(EXTRA_COMPANY).orEmpty() }
        setChromeTitle(routeCitiesTitle(origin, destination))
        updateArchiveBadge(detail.tripActive)

        bindCompanyName(company)
        binding.textTripStatus.text = if (detail.tripActive) {
            getString(R.string.trip_status_active)
        } else {
            getString(R.string.trip_status_waiting)
        }
        binding.textTripStatus.setBackgroundResource(
            if (detail.tripActive) R.drawable.bg_trip_status_active else R.drawable.bg_trip_status_waiting,
        )
        binding.textTripStatus.setTextColor(getColor(android.R.color.white))

        val driver = detail.driverName
        binding.textTripDriver.isVisible = !driver.isNullOrBlank()
        binding.textTripDriver.text = getString(R.string.fleet_detail_driver_line, driver)

        // The map unit feeds both the stats binder and the bus marker. Missing coordinates become
        // 0.0 here, while the map calls below get the raw nullable values.
        val mapUnit = FleetMapUnit(
            id = detail.routeId,
            tripId = detail.tripId,
            routeId = detail.routeId,
            kind = "trip",
            lat = detail.lat ?: 0.0,
            lng = detail.lng ?: 0.0,
            label = "$origin \u2014 $destination",
            origin = origin,
            destination = destination,
            companyName = company,
            connected = detail.connected,
            lastGpsAt = detail.lastGpsAt,
        )

        FleetDetailUiBinder.bindStats(
            this,
            mapUnit,
            detail,
            FleetDetailUiBinder.StatsViews(
                availableSeats = binding.textTripAvailableSeats,
                distanceLayout = binding.layoutTripDistanceStat,
                distanceValue = binding.textTripDistanceValue,
            ),
        )
        // This section is always hidden here; the signal state goes to the toolbar item instead.
        binding.sectionTripLiveInfo.isVisible = false
        updateLiveSignalMenu(detail.lastGpsAt, detail.connected || mapUnit.connected)

        FleetDetailUiBinder.bindNextStop(
            this,
            detail,
            FleetDetailUiBinder.NextStopViews(
                section = binding.sectionTripNextStop,
                name = binding.textTripNextStopName,
                fare = binding.textTripNextStopFare,
            ),
        )

        FleetDetailUiBinder.bindSeatLayout(
            detail,
            FleetDetailUiBinder.SeatLayoutViews(
                section = binding.sectionTripSeatLayout,
                grid = binding.viewTripSeatGrid,
            ),
        )

        FleetDetailUiBinder.bindStops(
            this,
            detail.stops,
            FleetDetailUiBinder.StopsViews(
                section = binding.sectionTripStops,
                list = binding.layoutTripStopsList,
                empty = binding.textTripStopsEmpty,
            ),
            nextStopLabel = detail.nextStop?.label,
        )

        FleetDetailUiBinder.bindSchedule(
            this,
            detail,
            FleetDetailUiBinder.ScheduleViews(
                section = binding.sectionTripSchedule,
                text = binding.textTripSchedule,
            ),
        )

        FleetDetailUiBinder.bindTerms(
            detail,
            FleetDetailUiBinder.TermsViews(
                section = binding.sectionTripTerms,
                text = binding.textTripTerms,
            ),
        )

        // Bus, stops and user marker update synchronously; the route line comes later from
        // loadRouteMapOverlay.
        mapController?.updateBusPosition(detail.lat, detail.lng, mapUnit)
        mapController?.showStopMarkers(detail.stops, detail.nextStop?.label)
        val userPoint = TrackingUiState.lastGeoPoint.value
        mapController?.updateUserPosition(userPoint?.latitude, userPoint?.longitude)
        loadRouteMapOverlay(
            origin = origin,
            destination = destination,
            detail = detail,
            userLat = userPoint?.latitude,
            userLng = userPoint?.longitude,
        )

        bindFooter(detail)
    }

    private fun updateLiveSignalMenu(lastGpsAt: String?, connected: Boolean) {
        // Returns without changes if the menu has no live-signal item.
        val item = chromeBinding.toolbar.menu.findItem(R.id.action_live_signal) ?: return
        val signal = LiveSignalStatus.resolve(this, lastGpsAt, connected)
        item.title = getString(R.string.fleet_last_signal_line, signal.label)
        // mutate() keeps the tint from spreading to other users of the same drawable.
        item.icon?.mutate()?.setTint(ContextCompat.getColor(this, signal.tintRes))
    }

    /**
     * Needs both cities; otherwise no route line is drawn. Each render, poll refreshes included,
     * starts a new validation request. Only a successful result draws the polyline and fits the
     * camera to route, bus, user and stops; a failure leaves the map unchanged.
     */
    private fun loadRouteMapOverlay(
        origin: String,
        destination: String,
        detail: FleetRouteDetail,
        userLat: Double?,
        userLng: Double?,
    ) {
        if (origin.isBlank() || destination.isBlank()) return
        lifecycleScope.launch {
            val settings = CustomerSettings.read(this@TripDetailActivity)
            api.validateTripRoute(settings.apiBaseUrl, origin, destination).getOrNull()?.let { validated ->
                mapController?.showRoutePolyline(validated.polyline)
                mapController?.fitToRouteAndBus(
                    polyline = validated.polyline,
                    busLat = detail.lat,
                    busLng = detail.lng,
                    userLat = userLat,
                    userLng = userLng,
                    stops = detail.stops,
                )
            }
        }
    }

    /**
     * Every footer view is hidden first, so the branches below reveal only their own views.
     */
    private fun bindFooter(detail: FleetRouteDetail) {
        binding.buttonTripBook.isVisible = false
        binding.buttonTripSignIn.isVisible = false
        binding.buttonTripRegister.isVisible = false
        binding.textTripFee.isVisible = false
        binding.textTripReservationHint.isVisible = false

        // Reservations switched off and reservations not yet open each end with a hint and no fee.
        if (!detail.reservationEnabled) {
            binding.textTripReservationHint.isVisible = true
            binding.textTripReservationHint.text = getString(R.string.fleet_detail_no_online_reservation)
            return
        }
        if (!detail.reservationCanReserve) {
            binding.textTripReservationHint.isVisible = true
            binding.textTripReservationHint.text = getString(R.string.fleet_detail_reservation_not_open)
            return
        }

        // The fee uses two decimals in the device locale; for example 3.5 becomes "3.50", or
        // "3,50" where the comma is the decimal mark.
        binding.textTripFee.isVisible = true
        binding.textTripFee.text = getString(
            R.string.fleet_detail_fee,
            String.format(Locale.getDefault(), "%.2f", detail.reservationFee),
        )

        val loggedIn = CustomerSettings.isLoggedIn(this)
        val tripId = detail.tripId?.takeIf { it.isNotBlank() }
        when {
            // A logged-in user needs a non-blank trip id to book; without one they see the fee
            // plus the not-open hint.
            loggedIn && tripId != null -> {
                binding.buttonTripBook.isVisible = true
            }
            !loggedIn -> {
                binding.buttonTripSignIn.isVisible = true
                binding.buttonTripRegister.isVisible = true
            }
            else -> {
                binding.textTripReservationHint.isVisible = true
                binding.textTripReservationHint.text = getString(R.string.fleet_detail_reservation_not_open)
            }
        }
    }

    private fun onBookClicked() {
        // Login is checked again at tap time, since it can change after the footer was bound.
        if (CustomerSettings.isLoggedIn(this)) {
            openCheckout()
        } else {
            AuthGate.launchLoginForContinuation(loginLauncher, this, buildCheckoutIntent())
        }
    }

    /**
     * A successful login continues to checkout through the continuation that the auth screen
     * starts itself. Every result reloads the detail so the footer reflects the login state.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { loadDetail() }

    /**
     * Behaves like loginLauncher: any result reloads the detail so the footer matches the new
     * login state.
     */
    private val registerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { loadDetail() }

    private fun openCheckout() {
        startActivity(buildCheckoutIntent())
    }

    /**
     * Built at the moment of the tap or login launch, so it captures the detail and company text
     * present at that time.
     */
    private fun buildCheckoutIntent(): Intent =
        Intent(this, CheckoutActivity::class.java).apply {
            // The trip is the loaded detail's, which the Book button rests on, else the launching
            // intent's; origin and destination come from the launching intent. Company is whatever
            // is currently displayed. allow_promo is true only once a detail with reservations
            // enabled has loaded.
            putExtra(CheckoutActivity.EXTRA_TRIP_ID, currentDetail?.tripId?.takeIf { it.isNotBlank() } ?: intent.getStringExtra(EXTRA_TRIP_ID).orEmpty())
            putExtra(CheckoutActivity.EXTRA_ORIGIN, intent.getStringExtra(EXTRA_ORIGIN).orEmpty())
            putExtra(CheckoutActivity.EXTRA_DESTINATION, intent.getStringExtra(EXTRA_DESTINATION).orEmpty())
            putExtra(CheckoutActivity.EXTRA_COMPANY, binding.textTripCompany.text.toString())
            putExtra(
                CheckoutActivity.EXTRA_ALLOW_PROMO,
                currentDetail?.reservationEnabled == true,
            )
        }

    /**
     * Any previous loop is cancelled first. The delay comes before each refresh, so the first
     * refetch happens one interval after resume rather than right away.
     */
    private fun startRefreshPolling() {
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            while (isActive) {
                delay(REFRESH_INTERVAL_MS)
                refreshDetailQuietly()
            }
        }
    }

    /**
     * Repeats loadDetail's request without the overlay or the error state.
     */
    private suspend fun refreshDetailQuietly() {
        val routeId = intent.getStringExtra(EXTRA_ROUTE_ID).orEmpty()
        val tripId = intent.getStringExtra(EXTRA_TRIP_ID).orEmpty()
        if (routeId.isBlank() && tripId.isBlank()) return
        val settings = CustomerSettings.read(this)
        val userPoint = TrackingUiState.lastGeoPoint.value
        val resultDetail = if (tripId.isNotBlank()) {
            api.getFleetTripDetail(
                baseUrl = settings.apiBaseUrl,
                tripId = tripId,
                token = settings.bearerToken.takeIf { it.isNotBlank() },
                userLat = userPoint?.latitude,
                userLng = userPoint?.longitude,
            )
        } else {
            api.getFleetRouteDetail(
                baseUrl = settings.apiBaseUrl,
                routeId = routeId,
                token = settings.bearerToken.takeIf { it.isNotBlank() },
                userLat = userPoint?.latitude,
                userLng = userPoint?.longitude,
            )
        }
        // Failures are ignored; the screen is only redrawn once content is showing.
        resultDetail.getOrNull()?.let {
            // currentDetail updates even when nothing is redrawn, so checkout and the company link
            // use the newest data.
            currentDetail = it
            // While the loading overlay is up, scrollTripContent is hidden, so a refresh does not
            // render over the pending first load.
            if (binding.scrollTripContent.isVisible) {
                renderDetail(it)
            }
        }
    }

    private fun stopRefreshPolling() {
        refreshJob?.cancel()
        refreshJob = null
    }

    companion object {
        const val EXTRA_ROUTE_ID = "route_id"
        const val EXTRA_TRIP_ID = "trip_id"
        const val EXTRA_ORIGIN = "origin"
        const val EXTRA_DESTINATION = "destination"
        const val EXTRA_COMPANY = "company"
        const val EXTRA_COMPANY_ID = "company_id"
        /**
         * Refreshes run one after another, so the real spacing is 20 seconds plus the request
         * time.
         */
        private const val REFRESH_INTERVAL_MS = 20_000L

        /**
         * The trip id and company id are added only when non-blank; when they are absent, reads
         * fall back to empty and the screen loads by route id.
         */
        fun intentForFleetUnit(
            context: Context,
            unit: FleetMapUnit,
        ): Intent =
            Intent(context, TripDetailActivity::class.java).apply {
                putExtra(EXTRA_ROUTE_ID, unit.detailRouteId())
                unit.tripId?.takeIf { it.isNotBlank() }?.let { putExtra(EXTRA_TRIP_ID, it) }
                putExtra(EXTRA_ORIGIN, unit.origin)
                putExtra(EXTRA_DESTINATION, unit.destination)
                putExtra(EXTRA_COMPANY, unit.companyName)
                unit.companyId?.takeIf { it.isNotBlank() }?.let { putExtra(EXTRA_COMPANY_ID, it) }
            }
    }
}
