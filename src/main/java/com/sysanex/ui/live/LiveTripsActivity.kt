/*
 * Shows live fleet units both as map markers and as a clickable trip list, with a toolbar icon
 * that reflects the Mercure connection state. In onCreate the activity builds the chrome and wires
 * a CustomerMapController, whose callbacks send fleet-unit updates to the list and connection
 * changes to the menu icon. It then starts fleet polling and runs an initial REST load of fleet
 * markers. Units from both the controller and the REST load go through the same live filter before
 * reaching the adapter. The map view and controller follow the activity's resume and pause, and
 * polling and the icon pulse stop in onDestroy.
 */
package com.sysanex.ui.live

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentLiveTripsBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.SearchTripRow
import com.sysanex.ui.TrackingUiState
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.companies.CompanyDetailActivity
import com.sysanex.ui.map.CustomerMapController
import com.sysanex.ui.search.TripSearchNavigator
import kotlinx.coroutines.launch

/**
 * Live trips view showing fleet markers on a map together with the Mercure connection status.
 * The list is derived from fleet markers.
 */
class LiveTripsActivity : CustomerChromeActivity() {

    private lateinit var binding: ContentLiveTripsBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    private var mapController: CustomerMapController? = null
    /**
     * Makes the map fit its bounds only once, on the first load that returns at least one live
     * unit, so later refresh taps do not refit the map.
     */
    private var hasFittedFleetBounds: Boolean = false
    /**
     * Kept so the infinitely repeating pulse can be cancelled before a new one starts and when the
     * activity is destroyed.
     */
    private var mercurePulseAnimator: ObjectAnimator? = null

    /**
     * A trip click opens the trip through TripSearchNavigator, and a company click goes to
     * openCompany.
     */
    private val adapter = LiveTripAdapter(
        onTripClick = { TripSearchNavigator.openTrip(this, it) },
        onCompanyClick = { openCompany(it) },
    )
    private val api = SysanexApi.shared

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Full)
        setChromeTitle(R.string.live_trips_title)
        setupChromeMenu(R.menu.menu_live_trips) { item ->
            when (item.itemId) {
                R.id.action_refresh -> {
                    loadLiveTrips()
                    true
                }
                // The status item only shows state, so a tap is consumed and does nothing.
                R.id.action_mercure_status -> true
                else -> false
            }
        }
        binding = setChromeContent(ContentLiveTripsBinding::inflate)
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)
        // Sets the disconnected look before the controller has reported any connection state; this
        // needs the menu inflated on the line above.
        updateMercureStatusMenu(connected = false)
        binding.recyclerLiveTrips.layoutManager = LinearLayoutManager(this)
        binding.recyclerLiveTrips.adapter = adapter

        // Both callbacks touch views, so they are wrapped in runOnUiThread, which runs at once on
        // the main thread and otherwise posts to it.
        mapController = CustomerMapController(this, binding.mapLiveTrips, lifecycleScope).also { controller ->
            controller.onMercureConnectionChanged = { connected ->
                runOnUiThread { updateMercureStatusMenu(connected) }
            }
            controller.onFleetUnitsChanged = { units ->
                runOnUiThread { bindLiveUnits(units) }
            }
            controller.setup()
            controller.startFleetPolling()
        }
        // Places the user marker at the latest known point right away, without animation. The
        // collector below follows later points and skips nulls.
        TrackingUiState.lastGeoPoint.value?.let { mapController?.updateUserPosition(it, animate = false) }
        lifecycleScope.launch {
            TrackingUiState.lastGeoPoint.collect { point ->
                point?.let { mapController?.updateUserPosition(it, animate = false) }
            }
        }
        loadLiveTrips()
    }

    override fun onResume() {
        super.onResume()
        // Resume starts with the map view and then the controller, and onPause undoes them in
        // reverse order.
        binding.mapLiveTrips.onResume()
        mapController?.onResume()
    }

    override fun onPause() {
        mapController?.onPause()
        binding.mapLiveTrips.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Cancelling matters because the repeat count is INFINITE and the animator holds a
        // reference to the toolbar icon view.
        mercurePulseAnimator?.cancel()
        mercurePulseAnimator = null
        mapController?.stopFleetPolling()
        mapController = null
        super.onDestroy()
    }

    private fun openCompany(trip: SearchTripRow) {
        // Rows without a companyId do not navigate.
        val id = trip.companyId ?: return
        startActivity(Intent(this, CompanyDetailActivity::class.java).apply {
            putExtra(CompanyDetailActivity.EXTRA_COMPANY_ID, id)
            putExtra(CompanyDetailActivity.EXTRA_COMPANY_NAME, trip.companyName)
        })
    }

    private fun updateMercureStatusMenu(connected: Boolean) {
        val menu = chromeBinding.toolbar.menu
        // Returns quietly when the menu has not been inflated yet.
        val item = menu.findItem(R.id.action_mercure_status) ?: return
        item.setIcon(R.drawable.ic_wifi_live)
        item.title = getString(
            if (connected) R.string.system_status_mercure_connected else R.string.system_status_mercure_disconnected,
        )
        val tint = ContextCompat.getColor(
            this,
            if (connected) R.color.customer_status_success else R.color.customer_on_dark_muted,
        )
        // mutate() keeps the tint from reaching other users of the same drawable, and the refresh
        // icon is set back to white on every update.
        item.icon?.mutate()?.setTint(tint)
        menu.findItem(R.id.action_refresh)?.icon?.mutate()?.setTint(
            ContextCompat.getColor(this, android.R.color.white),
        )
        pulseMercureIcon(connected)
    }

    private fun pulseMercureIcon(connected: Boolean) {
        mercurePulseAnimator?.cancel()
        // Posted so the toolbar has laid out its ActionMenuView before the icon view is looked up.
        chromeBinding.toolbar.post {
            val iconView = findMenuIconView() ?: return@post
            startMercurePulse(iconView, connected)
        }
    }

    /**
     * Searches only the toolbar's direct children for the ActionMenuView. It returns the status
     * item's view by id, or else the menu's first child, and null when no ActionMenuView exists.
     */
    private fun findMenuIconView(): View? {
        val toolbar = chromeBinding.toolbar
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is ActionMenuView) {
                return child.findViewById<View>(R.id.action_mercure_status) ?: child.getChildAt(0)
            }
        }
        return null
    }

    private fun startMercurePulse(iconView: View, connected: Boolean) {
        mercurePulseAnimator?.cancel()
        // Restores full opacity, so a disconnected icon stops in a fully visible state even when a
        // pulse was cancelled partway through.
        iconView.alpha = 1f
        if (!connected) return
        // Each cycle fades from 1 to 0.35 and back to 1 over 1400 ms and repeats until cancelled.
        mercurePulseAnimator = ObjectAnimator.ofFloat(
            iconView,
            View.ALPHA,
            1f,
            WIFI_PULSE_MIN_ALPHA,
            1f,
        ).apply {
            duration = WIFI_PULSE_DURATION_MS
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    private fun loadLiveTrips() {
        val loadStart = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.live_trips_loading))
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@LiveTripsActivity)
            // A blank token is sent as null. A failed result becomes an empty list through
            // getOrNull and orEmpty, so the empty text appears and the overlay still hides.
            val result = api.getFleetMapMarkers(session.apiBaseUrl, session.bearerToken.ifBlank { null })
            val units = result.getOrNull()?.filter { isLiveUnit(it) }.orEmpty()
            bindLiveUnits(units)
            mapController?.applyFleetUnits(units)
            if (units.isNotEmpty() && !hasFittedFleetBounds) {
                hasFittedFleetBounds = true
                mapController?.fitFleetBounds(animate = true)
            }
            // Keep the loader visible for at least 600 ms.
            LoaderMinDuration.awaitRemaining(loadStart, LoaderMinDuration.ACTIVITY_MS)
            loadingOverlay.hide()
        }
    }

    private fun bindLiveUnits(units: List<FleetMapUnit>) {
        // Filters again because units from the controller callback reach this method unfiltered,
        // while REST results already passed the same check.
        val trips = units.filter { isLiveUnit(it) }.map { it.toSearchRow() }
        adapter.submit(trips)
        binding.textLiveTripsEmpty.visibility = if (trips.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A unit counts as live if any one test passes. For example, connected false with
     * markerVariant "Ride" counts as live, and so does status "ACTIVE", since the string tests
     * ignore case.
     */
    private fun isLiveUnit(unit: FleetMapUnit): Boolean {
        return unit.connected ||
            unit.markerVariant.equals("green", ignoreCase = true) ||
            unit.markerVariant.equals("ride", ignoreCase = true) ||
            unit.status.equals("active", ignoreCase = true)
    }

    /**
     * The row's route id is the detail route id, and the unit's own trip id stays its trip id.
     */
    private fun FleetMapUnit.toSearchRow(): SearchTripRow = SearchTripRow(
        routeId = detailRouteId(),
        tripId = tripId,
        origin = origin,
        destination = destination,
        companyName = companyName,
        companyId = companyId,
        statusLabel = statusLabel.takeIf { it.isNotBlank() } ?: status,
        lat = lat,
        lng = lng,
    )

    /**
     * Timing and lowest alpha for the Mercure icon pulse.
     */
    companion object {
        private const val WIFI_PULSE_DURATION_MS = 1400L
        private const val WIFI_PULSE_MIN_ALPHA = 0.35f
    }
}
