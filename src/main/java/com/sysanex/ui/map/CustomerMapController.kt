/*
 * Drives an osmdroid MapView: it sets up the map, keeps one Marker per fleet unit id, draws an
 * optional route line with pickup and drop-off pins, and shows the user's position. Fleet data
 * comes from three sources: a periodic REST snapshot, a Mercure stream opened alongside the
 * polling loop and, when a trip id is given, that trip's tracking position. All of it passes
 * through one FleetMapUpdateScheduler, whose flush reaches applyFleetUnitsNow on the main thread.
 * Polling state survives onPause but not stopFleetPolling. Camera moves made by code are bracketed
 * by begin and end calls on MapFollowCameraPolicy, which also receives every scroll and zoom.
 */
package com.sysanex.ui.map

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.TripRoutePolyline
import com.sysanex.realtime.FleetMercureSubscriber
import com.sysanex.realtime.FleetMercureUnitParser
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

/**
 * OSM map controller for the customer app.
 * Draws route polylines, fleet markers, user location.
 * Fleet: Mercure SSE plus periodic REST snapshots (30s by default).
 */
class CustomerMapController(
    private val context: Context,
    internal val map: MapView,
    private val scope: LifecycleCoroutineScope,
    private val api: SysanexApi = SysanexApi.shared,
    private val trackTripId: String? = null,
) {
    /**
     * Timings are in milliseconds and sizes in density-independent pixels, which are multiplied by
     * the display density where they are used; at a density of 2.0 the route line is 20 px wide
     * and the fit padding is 96 px.
     */
    companion object {
        /** Fallback when user location is not available or not yet locked. */
        val DEFAULT_FALLBACK_CENTER = GeoPoint(14.5995, 120.9842)
        private const val DEFAULT_ZOOM = 11.5
        private const val FLEET_POLL_MS = 30000L
        private const val MERCURE_RECONNECT_MS = 2500L
        /**
         * The end of a programmatic camera move is posted this long after its block runs, so the
         * guard stays raised for a short while after the 400 ms animations the camera code starts.
         */
        private const val PROGRAMMATIC_CAMERA_GUARD_MS = 450L
        private const val ROUTE_FIT_PADDING_DP = 48f
        private const val ROUTE_LINE_WIDTH_DP = 10f
    }

    /**
     * Callers can only read this marker; the first updateUserPosition call creates it and
     * onDestroy removes it.
     */
    var userMarker: Marker? = null
        private set
    /**
     * fleetMarkers, fleetUnitsById and markerVisualIds share the same unit-id keys and are changed
     * together, only on the main thread, in applyFleetUnitsNow and removeStaleFleetMarkers.
     */
    private val fleetMarkers = mutableMapOf<String, Marker>()
    private val fleetUnitsById = mutableMapOf<String, FleetMapUnit>()
    /**
     * Holds the last resolved marker id for each unit, so the icon drawable is rebuilt only when
     * that id changes.
     */
    private val markerVisualIds = mutableMapOf<String, String>()
    private val cameraPolicy = MapFollowCameraPolicy()
    private var fleetPollJob: Job? = null
    /**
     * These are the two gates of tryCompleteInitialLoad, and either one may become true first.
     */
    private var initialFleetLoaded = false
    private var initialTilesReady = false
    /**
     * The first layout change sets this, so the map is invalidated only once after its first
     * layout.
     */
    private var layoutInvalidateOnce = false
    /**
     * True from startFleetPolling until stopFleetPolling; onPause leaves it set so that onResume
     * knows to restart, and the Mercure start and reconnect paths return early while it is false.
     */
    private var fleetPollingEnabled = false
    /**
     * The filter fields hold non-blank strings or null and feed both the REST query and
     * matchesFleetFilters for stream units.
     */
    private var fleetCompanyId: String? = null
    private var fleetOrigin: String? = null
    private var fleetDestination: String? = null
    private var fleetQuery: String? = null

    private var routePolyline: Polyline? = null

    /** Fires once after the first fleet snapshot has loaded and the tiles are ready. */
    var onInitialLoadComplete: (() -> Unit)? = null

    /**
     * The connect job builds and starts a subscriber; the reconnect job waits MERCURE_RECONNECT_MS
     * and then calls startMercure again.
     */
    private var mercureConnectJob: Job? = null
    private var mercureReconnectJob: Job? = null
    internal var mercureSubscriber: FleetMercureSubscriber? = null
    /**
     * Every start and every stop increments this counter. Each subscriber's callbacks capture the
     * value current at their start and drop events once it has moved on, so a replaced or stopped
     * subscriber cannot touch the map.
     */
    internal val mercureGeneration = AtomicLong(0)

    /**
     * Posts work to the main looper for both the scheduler's debounce and the camera guard;
     * onDestroy clears all of its pending callbacks at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The scheduler's timing is built on postDelayed and removeCallbacks of the main handler, so
     * each flush and its call to applyFleetUnitsNow runs on the main thread.
     */
    private val updateScheduler = FleetMapUpdateScheduler(
        debounceMs = FleetMapUpdateScheduler.DEFAULT_DEBOUNCE_MS,
        schedule = { delayMs, block ->
            mainHandler.postDelayed(block, delayMs)
        },
        cancel = { block ->
            mainHandler.removeCallbacks(block)
        },
        onFlush = { flush ->
            applyFleetUnitsNow(flush.units, flush.replaceAll)
        },
    )

    /**
     * onFleetUnitClick receives the unit attached to a tapped marker; onFleetUnitsChanged receives
     * every known unit after each flush; onMercureConnectionChanged reports the stream going up or
     * down and gets false on every stopMercure.
     */
    var onFleetUnitClick: ((FleetMapUnit) -> Unit)? = null
    var onFleetUnitsChanged: ((List<FleetMapUnit>) -> Unit)? = null
    var onMercureConnectionChanged: ((Boolean) -> Unit)? = null

    /**
     * Sets gestures, the tile source and a zoom range of 5 to 20, then registers listeners; each
     * call adds another map listener and another layout listener.
     */
    fun setup() {
        map.setMultiTouchControls(true)
        map.setBuiltInZoomControls(false)
        map.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        map.setTileSource(CartoLightTileSource.getInstance())
        map.minZoomLevel = 5.0
        map.maxZoomLevel = 20.0
        map.setTilesScaledToDpi(true)

        // The initial camera is posted so it applies once the view is attached, and it is skipped
        // if a user-position center has already happened by then.
        map.post {
            if (!cameraPolicy.hasCenteredOnce) {
                withProgrammaticCameraMove {
                    map.controller.setZoom(DEFAULT_ZOOM)
                    map.controller.setCenter(DEFAULT_FALLBACK_CENTER)
                }
            }
        }

        // Both user gestures and code-driven moves raise these events; returning false leaves them
        // unconsumed for other listeners.
        map.addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent): Boolean {
                cameraPolicy.onMapScrollOrZoom()
                return false
            }

            override fun onZoom(event: ZoomEvent): Boolean {
                cameraPolicy.onMapScrollOrZoom()
                return false
            }
        })

        map.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (layoutInvalidateOnce) return@addOnLayoutChangeListener
            layoutInvalidateOnce = true
            map.post { map.invalidate() }
        }
    }

    /**
     * Consumes the tap only when relatedObject holds a FleetMapUnit; otherwise it returns false.
     */
    private fun onMarkerClicked(marker: Marker): Boolean {
        val unit = marker.relatedObject as? FleetMapUnit ?: return false
        onFleetUnitClick?.invoke(unit)
        return true
    }

    /**
     * The host calls this once tiles are ready; together with the first fleet refresh it triggers
     * onInitialLoadComplete.
     */
    fun notifyTilesReady() {
        initialTilesReady = true
        tryCompleteInitialLoad()
    }

    /**
     * The callback is invoked only when both flags are set and is then nulled, so later calls from
     * either trigger do nothing.
     */
    private fun tryCompleteInitialLoad() {
        if (!initialFleetLoaded || !initialTilesReady) return
        onInitialLoadComplete?.invoke()
        onInitialLoadComplete = null
    }

    /**
     * Starts fleet rendering: Mercure SSE connects in background;
     * REST map-markers snapshot on start and every [intervalMs].
     */
    fun startFleetPolling(intervalMs: Long = FLEET_POLL_MS) {
        // The loop reads this on every pass, so the new interval also applies to loops restarted
        // by onResume.
        fleetPollIntervalMs = intervalMs
        fleetPollingEnabled = true
        beginFleetPolling(forceRestRefresh = true)
    }

    /**
     * The Mercure stream stays connected across a pause; only the REST and tracking loop stops.
     */
    fun onPause() {
        endFleetPolling(disconnectMercure = false)
        updateScheduler.pause()
    }

    fun onResume() {
        if (fleetPollingEnabled) {
            updateScheduler.resume(true)
            // Skip the immediate REST refresh when the buffer was flushed recently.
            val bufferHealthy = updateScheduler.lastFlushAgeMs < FleetMapUpdateScheduler.FRESH_BUFFER_MS
            // When the buffer is fresh the loop's first pass skips the REST fetch and waits a full
            // interval; otherwise it fetches at once.
            beginFleetPolling(forceRestRefresh = !bufferHealthy)
        }
    }

    /**
     * Any running loop is cancelled first, so only one polling coroutine exists. The tracked trip
     * is refreshed on every pass, while REST is skipped on the first pass unless forced. With
     * 30000 ms and no force: tracking at 0 s, then REST plus tracking at 30 s, 60 s and so on.
     */
    private fun beginFleetPolling(forceRestRefresh: Boolean) {
        fleetPollJob?.cancel()
        fleetPollJob = scope.launch {
            var isFirst = true
            while (isActive) {
                if (!isFirst || forceRestRefresh) {
                    refreshFleetMarkers()
                }
                isFirst = false
                if (!trackTripId.isNullOrBlank()) {
                    refreshTrackedTrip()
                }
                delay(fleetPollIntervalMs)
            }
        }
        // This runs on every begin, so a stream that dropped while paused is opened again.
        ensureMercureConnected()
    }

    /** Starts Mercure SSE in the background if not already connected. */
    fun ensureMercureConnected() {
        // Returns early when polling is off, a subscriber exists or a connect job is still
        // running, so repeated calls open no parallel streams.
        if (!fleetPollingEnabled || mercureSubscriber != null || mercureConnectJob?.isActive == true) return
        startMercure()
    }

    /**
     * The reconnect job calls this directly, bypassing the subscriber check in
     * ensureMercureConnected.
     */
    internal fun startMercure() {
        if (!fleetPollingEnabled) return
        if (mercureConnectJob?.isActive == true) return

        // The counter is incremented before the launch, so callbacks from any earlier subscriber
        // fail the generation check at once.
        val generation = mercureGeneration.incrementAndGet()
        mercureConnectJob = scope.launch {
            // The hub URL comes from the saved API base, with a built-in base used when that
            // setting is blank.
            val prefs = CustomerSettings.read(context)
            val hubUrl = FleetMercureSubscriber.hubUrlFromApiBase(
                prefs.apiBaseUrl.ifBlank { "https://api.transit-fleet.example" },
            )

            // Each callback checks its captured generation and then switches to the main thread,
            // because fleet state and the map view are changed only there.
            val subscriber = FleetMercureSubscriber(
                httpClient = FleetMercureSubscriber.sseHttpClient(),
                onEvent = { payload ->
                    if (generation != mercureGeneration.get()) return@FleetMercureSubscriber
                    runOnMain {
                        handleMercureEvent(payload)
                    }
                },
                onConnected = {
                    if (generation != mercureGeneration.get()) return@FleetMercureSubscriber
                    runOnMain {
                        onMercureConnectionChanged?.invoke(true)
                    }
                },
                onDisconnected = {
                    if (generation != mercureGeneration.get()) return@FleetMercureSubscriber
                    runOnMain {
                        onMercureConnectionChanged?.invoke(false)
                        // Clearing the field lets a later ensureMercureConnected go ahead, and the
                        // reconnect fires 2500 ms later.
                        mercureSubscriber = null
                        scheduleMercureReconnect()
                    }
                },
            )
            // Stop any previous subscriber before replacing it.
            mercureSubscriber?.stop()
            mercureSubscriber = subscriber
            subscriber.start(hubUrl, "live")
        }
    }

    /**
     * Cancels any pending reconnect first, so several disconnects in a row leave a single
     * reconnect waiting.
     */
    internal fun scheduleMercureReconnect() {
        if (!fleetPollingEnabled) return
        mercureReconnectJob?.cancel()
        mercureReconnectJob = scope.launch {
            delay(MERCURE_RECONNECT_MS)
            startMercure()
        }
    }

    /**
     * Branches on the type field; a missing type reads as an empty string and matches neither
     * branch.
     */
    internal fun handleMercureEvent(payload: JSONObject) {
        when (payload.optString("type")) {
            "snapshot" -> {
                // A snapshot without items becomes an empty replaceAll batch, which removes every
                // fleet marker but the tracked trip's, which the snapshot does not carry. Unknown
                // event types are ignored.
                val items = payload.optJSONArray("items") ?: JSONArray()
                // Snapshot items pass the same filters as live units; the tracked unit is appended
                // unfiltered from its last known state, and only if one has been seen.
                val units = FleetMercureUnitParser.parseSnapshotItems(items).filter(::matchesFleetFilters) +
                    listOfNotNull(trackTripId?.let { fleetUnitsById["tracked-$it"] })
                updateScheduler.submit(units, replaceAll = true)
            }
            "unit" -> {
                // A unit event is dropped when its object is missing or fails to parse.
                val unitJson = payload.optJSONObject("unit") ?: return
                val unit = FleetMercureUnitParser.parseUnit(unitJson) ?: return
                applyMercureUnit(unit)
            }
        }
    }

    /**
     * A unit outside the filters is not submitted, so a marker that stops matching stays on the
     * map until the next replaceAll batch leaves it out.
     */
    private fun applyMercureUnit(unit: FleetMapUnit) {
        if (!matchesFleetFilters(unit)) return
        updateScheduler.submit(listOf(unit), replaceAll = false)
    }

    private fun matchesFleetFilters(unit: FleetMapUnit): Boolean {
        // The company must match, and the query must appear in the label or the company name.
        if (fleetCompanyId != null && unit.companyId != fleetCompanyId) return false
        val text = fleetQuery?.trim().orEmpty()
        // For example, the query "bus 5" passes a unit labelled "Bus 5 North" whatever its company
        // name.
        if (text.isNotEmpty() && !"${unit.label} ${unit.companyName}".contains(text, ignoreCase = true)) return false
        val origin = fleetOrigin?.trim().orEmpty()
        val destination = fleetDestination?.trim().orEmpty()
        if (origin.isEmpty() && destination.isEmpty()) return true
        val label = unit.label
        // Labels are split once on " — ", so "A — B — C" gives from "A" and to "B — C". Both sides
        // are compared ignoring case. With no origin and no destination every unit passes.
        val from = label.split(" — ", limit = 2).getOrNull(0)?.trim().orEmpty()
        val to = label.split(" — ", limit = 2).getOrNull(1)?.trim().orEmpty()
        if (origin.isNotEmpty() && !from.equals(origin, ignoreCase = true)) return false
        if (destination.isNotEmpty() && !to.equals(destination, ignoreCase = true)) return false
        return true
    }

    /** Stops fleet updates and disconnects the Mercure stream. */
    fun stopFleetPolling() {
        // The flag is cleared first so that connect or reconnect jobs still running return at
        // their checks.
        fleetPollingEnabled = false
        endFleetPolling(disconnectMercure = true)
        updateScheduler.clear()
    }

    /**
     * With disconnectMercure false, the stream and its callbacks keep running and can still submit
     * units.
     */
    private fun endFleetPolling(disconnectMercure: Boolean) {
        fleetPollJob?.cancel()
        fleetPollJob = null
        if (disconnectMercure) {
            stopMercure()
        }
    }

    /**
     * Incrementing the generation first silences the subscriber being stopped, including a late
     * onDisconnected that would otherwise schedule a reconnect.
     */
    private fun stopMercure() {
        mercureGeneration.incrementAndGet()
        mercureReconnectJob?.cancel()
        mercureReconnectJob = null
        mercureConnectJob?.cancel()
        mercureConnectJob = null
        mercureSubscriber?.stop()
        mercureSubscriber = null
        onMercureConnectionChanged?.invoke(false)
    }

    /**
     * The polling loop reads this on each iteration instead of capturing it once.
     */
    private var fleetPollIntervalMs: Long = FLEET_POLL_MS

    /**
     * Blank values become null, which turns that filter off. Markers already shown are not
     * re-filtered here; new filters apply to the next submitted batch or REST refresh.
     */
    fun setFleetFilters(
        companyId: String? = null,
        origin: String? = null,
        destination: String? = null,
        query: String? = null,
    ) {
        fleetCompanyId = companyId?.takeIf { it.isNotBlank() }
        fleetOrigin = origin?.takeIf { it.isNotBlank() }
        fleetDestination = destination?.takeIf { it.isNotBlank() }
        fleetQuery = query?.takeIf { it.isNotBlank() }
        // The route is cleared only when origin and destination are both gone.
        if (fleetOrigin.isNullOrBlank() && fleetDestination.isNullOrBlank()) {
            clearRouteOverlay()
        }
    }

    /**
     * Draws the route polyline with its endpoint markers and fits the camera to the full path.
     */
    fun showRouteOverlay(polyline: TripRoutePolyline?, animate: Boolean = true) {
        // Any earlier route and its pins are removed first, so at most one route is shown; with
        // fewer than two points no route is drawn.
        clearRouteOverlay()
        val coords = polyline?.coords.orEmpty()
        if (coords.size < 2) {
            map.invalidate()
            return
        }
        val points = coords.map { (lat, lng) -> GeoPoint(lat, lng) }
        // A missing or unparsable color string falls back to the route color resource, since
        // runCatching absorbs the exception Color.parseColor throws.
        val lineColor = polyline?.color
            ?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            ?: ContextCompat.getColor(context, R.color.customer_route_line)

        val line = Polyline(map).apply {
            outlinePaint.color = lineColor
            outlinePaint.strokeWidth = context.resources.displayMetrics.density * ROUTE_LINE_WIDTH_DP
            outlinePaint.isAntiAlias = true
            setPoints(points)
        }
        // Index 0 places the line beneath every existing overlay, so markers draw on top of it.
        map.overlays.add(0, line)
        routePolyline = line

        showRouteEndpointMarkers(points)
        // The padding is ROUTE_FIT_PADDING_DP times the density, for example 144 px at a density
        // of 3.0.
        val box = BoundingBox.fromGeoPoints(points)
        val paddingPx = (context.resources.displayMetrics.density * ROUTE_FIT_PADDING_DP).toInt()
        withProgrammaticCameraMove {
            if (animate) {
                map.zoomToBoundingBox(box, true, paddingPx)
            } else {
                map.zoomToBoundingBox(box, false, paddingPx)
            }
        }
        // Follow is disabled after the fit; centerOnUser asks the policy through
        // shouldCenterOnUser before it moves the camera.
        cameraPolicy.disableFollow()
        map.invalidate()
    }

    /** Clears search filters and the route overlay. */
    fun clearSearchState() {
        // Resets the filters only; markers stay until new data arrives.
        fleetCompanyId = null
        fleetOrigin = null
        fleetDestination = null
        fleetQuery = null
        clearRouteOverlay()
    }

    fun clearRouteOverlay() {
        routePolyline?.let { map.overlays.remove(it) }
        routePolyline = null
        clearRouteEndpointMarkers()
    }

    /** Pickup (origin) and drop-off (destination) pins at the start and end of the route. */
    private fun showRouteEndpointMarkers(points: List<GeoPoint>) {
        // Both pins are anchored at their bottom center, so each tip sits on the first or last
        // route point.
        clearRouteEndpointMarkers()
        if (points.isEmpty()) return

        val start = points.first()
        val end = points.last()

        originEndpointMarker = Marker(map).apply {
            position = start
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            icon = ContextCompat.getDrawable(context, R.drawable.ic_search_from)
        }
        map.overlays.add(originEndpointMarker)

        destinationEndpointMarker = Marker(map).apply {
            position = end
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            icon = ContextCompat.getDrawable(context, R.drawable.ic_search_to)
        }
        map.overlays.add(destinationEndpointMarker)
    }

    private fun clearRouteEndpointMarkers() {
        originEndpointMarker?.let { map.overlays.remove(it) }
        destinationEndpointMarker?.let { map.overlays.remove(it) }
        originEndpointMarker = null
        destinationEndpointMarker = null
    }

    /**
     * These are set only while a route is shown and are cleared together with routePolyline.
     */
    private var originEndpointMarker: Marker? = null
    private var destinationEndpointMarker: Marker? = null

    /** REST snapshot fallback — bounded by the poll interval and replaceAll reconciliation. */
    suspend fun refreshFleetMarkers() {
        // Settings are read on every call, so a changed base URL or token applies on the next
        // poll; a blank token is sent as null.
        val prefs = CustomerSettings.read(context)
        val units = api.getFleetMapMarkers(
            baseUrl = prefs.apiBaseUrl,
            token = prefs.bearerToken.ifBlank { null },
            companyId = fleetCompanyId,
            origin = fleetOrigin,
            destination = fleetDestination,
            query = fleetQuery,
        ).getOrNull()
        // The initial load counts as done after the first attempt even when the request failed.
        if (!initialFleetLoaded) {
            initialFleetLoaded = true
            tryCompleteInitialLoad()
        }
        // A failed request keeps the markers on the map until a later poll succeeds.
        if (units != null) updateScheduler.submit(units, replaceAll = true)
    }

    /** Submits the tracked trip's live position as a fleet unit. */
    internal suspend fun refreshTrackedTrip() {
        // Nothing is fetched without a trip id, and a response without a latitude or longitude
        // leaves the tracked marker where it was.
        val tripId = trackTripId ?: return
        val prefs = CustomerSettings.read(context)
        val result = api.getPublicTripTracking(prefs.apiBaseUrl, tripId)
        result.onSuccess { trip ->
            val lat = trip.lat ?: return@onSuccess
            val lng = trip.lng ?: return@onSuccess
            // handleMercureEvent looks up this "tracked-" id to carry the unit through snapshots,
            // and the label uses the same " — " separator that matchesFleetFilters splits on.
            val unit = FleetMapUnit(
                id = "tracked-$tripId",
                tripId = tripId,
                kind = "trip",
                lat = lat,
                lng = lng,
                label = "${trip.origin} — ${trip.destination}",
            )
            // This unit bypasses the fleet filters and is not sent as replaceAll, so other markers
            // are left untouched.
            updateScheduler.submit(listOf(unit), replaceAll = false)
        }
    }

    /**
     * Submits the units and flushes them immediately, bypassing the throttle.
     */
    fun applyFleetUnits(units: List<FleetMapUnit>, replaceAll: Boolean = true) {
        updateScheduler.submit(units, replaceAll)
        updateScheduler.flushNow()
    }

    /**
     * Reposts itself to the map's UI thread when called from another thread, since overlays and
     * the id maps are changed only on the main thread.
     */
    private fun applyFleetUnitsNow(units: List<FleetMapUnit>, replaceAll: Boolean) {
        if (!isMainThread()) {
            map.post { applyFleetUnitsNow(units, replaceAll) }
            return
        }

        // Units with blank ids are skipped and never get a marker. Say markers a, b and c exist: a
        // replaceAll batch of a and d updates a, adds d, and removes b and c, while the same batch
        // without replaceAll keeps b and c.
        val incomingIds = mutableSetOf<String>()
        var changed = false
        units.filter { it.id.isNotBlank() }.forEach { unit ->
            incomingIds.add(unit.id)
            val previous = fleetUnitsById[unit.id]
            fleetUnitsById[unit.id] = unit
            changed = upsertFleetMarker(previous, unit) || changed
        }
        if (replaceAll) {
            changed = removeStaleFleetMarkers(incomingIds) || changed
        }
        // The map is redrawn only when a marker changed, but listeners get the full unit list
        // after every flush.
        if (changed) {
            map.invalidate()
        }
        onFleetUnitsChanged?.invoke(fleetUnitsById.values.toList())
    }

    /**
     * Returns whether a visible marker changed. If FleetMapUnitDelta reports no change and a
     * marker already exists, only the attached unit is swapped, so taps see the latest data.
     */
    private fun upsertFleetMarker(previous: FleetMapUnit?, unit: FleetMapUnit): Boolean {
        val needsUpdate = FleetMapUnitDelta.requiresMarkerUpdate(previous, unit) ||
            !fleetMarkers.containsKey(unit.id)
        if (!needsUpdate) {
            fleetMarkers[unit.id]?.relatedObject = unit
            return false
        }

        // A new marker is added to the overlays as soon as it is created, with a tap listener that
        // routes through onMarkerClicked.
        val marker = fleetMarkers.getOrPut(unit.id) {
            Marker(map).apply {
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                setOnMarkerClickListener { clickedMarker, _ -> onMarkerClicked(clickedMarker) }
                map.overlays.add(this)
            }
        }

        if (FleetMapUnitDelta.positionChanged(previous, unit)) {
            marker.position = GeoPoint(unit.lat, unit.lng)
        }

        // The icon is rebuilt only when the resolved marker id differs from the one stored for
        // this unit.
        val markerId = FleetBusMarkerResolver.resolveMarkerId(unit)
        if (markerVisualIds[unit.id] != markerId) {
            marker.icon = FleetBusMarkerIcon.forMarkerId(context, markerId)
            markerVisualIds[unit.id] = markerId
        }

        if (previous?.label != unit.label) {
            marker.title = unit.label
        }
        if (snippetChanged(previous, unit)) {
            // The snippet shows statusLabel, or driverName when the status is blank, or kind when
            // both are missing.
            marker.snippet = unit.statusLabel.ifBlank { unit.driverName ?: unit.kind }
        }
        marker.relatedObject = unit
        return true
    }

    private fun snippetChanged(previous: FleetMapUnit?, unit: FleetMapUnit): Boolean {
        if (previous == null) return true
        return previous.statusLabel != unit.statusLabel ||
            previous.driverName != unit.driverName ||
            previous.kind != unit.kind
    }

    /**
     * Removes every marker whose id is not in keepIds, together with its unit and visual id;
     * returns false when nothing was stale, so no redraw is requested.
     */
    private fun removeStaleFleetMarkers(keepIds: Set<String>): Boolean {
        val stale = fleetMarkers.keys.filter { it !in keepIds }
        if (stale.isEmpty()) return false
        stale.forEach { id ->
            fleetMarkers.remove(id)?.let { map.overlays.remove(it) }
            fleetUnitsById.remove(id)
            markerVisualIds.remove(id)
        }
        return true
    }

    /**
     * Runs the block inline on the main thread and otherwise launches it on
     * Dispatchers.Main.immediate in the lifecycle scope, where it does not run once that scope is
     * cancelled.
     */
    private fun runOnMain(block: () -> Unit) {
        if (isMainThread()) block() else scope.launch(Dispatchers.Main.immediate) { block() }
    }

    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Fits the camera to every fleet marker plus the user marker. A single point is centered at
     * DEFAULT_ZOOM, because a box around one point has no extent; two or more points are fitted
     * into a padded box.
     */
    fun fitFleetBounds(animate: Boolean = true) {
        val points = fleetMarkers.values.map { it.position }.toMutableList()
        userMarker?.position?.let { points.add(it) }
        if (points.isEmpty()) return
        if (points.size == 1) {
            cameraPolicy.disableFollow()
            val target = points.first()
            withProgrammaticCameraMove {
                if (animate) {
                    map.controller.animateTo(target, DEFAULT_ZOOM, 400L)
                } else {
                    map.controller.setZoom(DEFAULT_ZOOM)
                    map.controller.setCenter(target)
                }
            }
            map.invalidate()
            return
        }

        val box = BoundingBox.fromGeoPoints(points)
        val paddingPx = (context.resources.displayMetrics.density * ROUTE_FIT_PADDING_DP).toInt()
        cameraPolicy.disableFollow()
        // Unlike the single-point case, the box fit is posted and so runs on a later pass of the
        // main loop.
        map.post {
            withProgrammaticCameraMove {
                if (animate) {
                    map.zoomToBoundingBox(box, true, paddingPx)
                } else {
                    map.zoomToBoundingBox(box, false, paddingPx)
                }
            }
            map.invalidate()
        }
    }

    /**
     * The first call creates the marker and centers on it. Later calls move the marker and the
     * camera only when FleetMapUnitDelta reports a position change between the old and the new
     * point.
     */
    fun updateUserPosition(gp: GeoPoint, animate: Boolean = true) {
        val existing = userMarker
        if (existing == null) {
            userMarker = Marker(map).apply {
                position = gp
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                icon = ContextCompat.getDrawable(context, R.drawable.ic_user_location_home)
                title = context.getString(R.string.map_you_are_here)
            }
            map.overlays.add(userMarker)
            centerOnUser(gp, animate)
            map.invalidate()
        } else {
            val previousPos = existing.position
            // Both points are wrapped in throwaway FleetMapUnit values only so the fleet position
            // comparison can be reused.
            val moved = previousPos == null ||
                FleetMapUnitDelta.positionChanged(
                    FleetMapUnit(
                        id = "user",
                        tripId = null,
                        kind = "user",
                        lat = previousPos.latitude,
                        lng = previousPos.longitude,
                        label = "",
                    ),
                    FleetMapUnit(
                        id = "user",
                        tripId = null,
                        kind = "user",
                        lat = gp.latitude,
                        lng = gp.longitude,
                        label = "",
                    ),
                )
            if (moved) {
                existing.position = gp
                centerOnUser(gp, animate)
                map.invalidate()
            }
        }
    }

    /** Re-enables follow-me and centers on the given location. */
    fun recenterOnUser(gp: GeoPoint?) {
        // A null location returns before follow is enabled, so the follow state stays as it was.
        gp ?: return
        cameraPolicy.enableFollow()
        centerOnUser(gp, animate = true)
    }

    private fun centerOnUser(point: GeoPoint, animate: Boolean) {
        // Returns without moving when the policy declines, for example after disableFollow from a
        // route or fleet fit.
        if (!cameraPolicy.shouldCenterOnUser()) return
        // The first center uses DEFAULT_ZOOM; later ones keep the current zoom but never go below
        // 11.5, so zoom 15 stays 15 and zoom 8 becomes 11.5.
        val zoom = if (!cameraPolicy.hasCenteredOnce) {
            DEFAULT_ZOOM
        } else {
            map.zoomLevelDouble.coerceAtLeast(DEFAULT_ZOOM)
        }
        cameraPolicy.markCentered()
        withProgrammaticCameraMove {
            if (animate) {
                map.controller.animateTo(point, zoom, 400L)
            } else {
                map.controller.setZoom(zoom)
                map.controller.setCenter(point)
            }
        }
    }

    /**
     * Begin is called before the block, and end is posted 450 ms later even if the block throws;
     * nested calls each post their own end.
     */
    private fun withProgrammaticCameraMove(block: () -> Unit) {
        cameraPolicy.beginProgrammaticCameraMove()
        try {
            block()
        } finally {
            mainHandler.postDelayed(
                { cameraPolicy.endProgrammaticCameraMove() },
                PROGRAMMATIC_CAMERA_GUARD_MS,
            )
        }
    }

    /**
     * Stops polling and the stream, drops every pending main-handler callback including scheduled
     * flushes and guard ends, then removes all markers and the route from the map.
     */
    fun onDestroy() {
        stopFleetPolling()
        mainHandler.removeCallbacksAndMessages(null)
        clearRouteOverlay()
        fleetMarkers.values.forEach { map.overlays.remove(it) }
        fleetMarkers.clear()
        fleetUnitsById.clear()
        markerVisualIds.clear()
        userMarker?.let { map.overlays.remove(it) }
        userMarker = null
        onFleetUnitClick = null
    }
}
