/*
 * Drives an osmdroid MapView for a trip detail screen. It draws the route line with start and end
 * pins, pins for the declared stops, and live bus and user markers, then fits the camera around
 * them. Every overlay it adds is kept in a field or in the stop list, so the next show or clear
 * call removes the old overlay before adding a new one. The update methods move one reused marker
 * instead of replacing it. setup prepares the view, and onResume, onPause and onDestroy pass on
 * the host's lifecycle.
 */
package com.sysanex.ui.trip

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.sysanex.R
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.TripRoutePolyline
import com.sysanex.network.model.TripRouteStop
import com.sysanex.ui.map.CartoLightTileSource
import com.sysanex.ui.map.FleetBusMarkerIcon
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

class TripDetailMapController(private val context: Context, private val map: MapView) {

    /**
     * The route line and the origin and destination pins are always added and removed together, by
     * showRoutePolyline and clearRoutePolyline.
     */
    private var routePolyline: Polyline? = null
    private var busMarker: Marker? = null
    private var userMarker: Marker? = null
    private var originMarker: Marker? = null
    private var destinationMarker: Marker? = null
    /**
     * Holds every stop pin now on the map, so clearStopMarkers removes exactly these and no other
     * overlays.
     */
    private val stopMarkers = mutableListOf<Marker>()

    fun setup() {
        map.setMultiTouchControls(true)
        map.isClickable = true
        map.isFocusable = true
        map.setTileSource(CartoLightTileSource.getInstance())
        map.minZoomLevel = 5.0
        map.maxZoomLevel = MAX_ZOOM_LEVEL
        map.setTilesScaledToDpi(true)
    }

    fun showRoutePolyline(polyline: TripRoutePolyline?) {
        clearRoutePolyline()
        val coords = polyline?.coords.orEmpty()
        // A line needs at least two points, so shorter input leaves the map with no route.
        // invalidate still runs so the earlier removal is redrawn.
        if (coords.size < 2) {
            map.invalidate()
            return
        }
        val points = coords.map { (lat, lng) -> GeoPoint(lat, lng) }

        val routeColor = ContextCompat.getColor(context, R.color.customer_primary)
        val route = Polyline(map).apply {
            outlinePaint.color = routeColor
            outlinePaint.strokeWidth = ROUTE_LINE_WIDTH_DP * context.resources.displayMetrics.density
            outlinePaint.isAntiAlias = true
            setPoints(points)
        }
        // Index 0 puts the route under every other overlay, so the pins and markers added later
        // draw above it.
        map.overlays.add(0, route)
        routePolyline = route

        val start = points.first()
        val end = points.last()
        Marker(map).apply {
            position = start
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            icon = ContextCompat.getDrawable(context, R.drawable.ic_search_from)
            title = context.getString(R.string.home_from_hint)
        }.also {
            map.overlays.add(it)
            originMarker = it
        }
        Marker(map).apply {
            position = end
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            icon = ContextCompat.getDrawable(context, R.drawable.ic_search_to)
            title = context.getString(R.string.home_to_hint)
        }.also {
            map.overlays.add(it)
            destinationMarker = it
        }
        map.invalidate()
    }

    fun showStopMarkers(stops: List<TripRouteStop>, nextStopLabel: String? = null) {
        clearStopMarkers()
        // The first stop whose label matches, ignoring case, becomes the next stop. For example,
        // labels A, B, C with "b" give 1. A null, blank or unmatched label gives null, and then
        // every stop gets the default icon at full opacity.
        val nextIndex = nextStopLabel
            ?.takeIf { it.isNotBlank() }
            ?.let { label ->
                stops.indexOfFirst { it.label.equals(label, ignoreCase = true) }
            }
            ?.takeIf { it >= 0 }

        val defaultIcon = stopMarkerIcon()
        // If the next-stop drawable can't be loaded, the next stop falls back to the default icon.
        val nextIcon = ContextCompat.getDrawable(context, R.drawable.ic_map_stop_marker) ?: defaultIcon
        stops.forEachIndexed { index, stop ->
            val lat = stop.latitude ?: return@forEachIndexed
            val lng = stop.longitude ?: return@forEachIndexed
            Marker(map).apply {
                position = GeoPoint(lat, lng)
                title = stop.label
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                icon = if (nextIndex != null && index == nextIndex) nextIcon else defaultIcon
                // With nextIndex 1, stop 0 is drawn at 0.4 alpha, stop 1 gets the next icon, and
                // stops from 2 on stay fully opaque.
                alpha = if (nextIndex != null && index < nextIndex) PAST_STOP_ALPHA else 1f
            }.also {
                map.overlays.add(it)
                stopMarkers.add(it)
            }
        }
        map.invalidate()
    }

    /** Route + live bus + user + declared stops. */
    fun fitToRouteAndBus(
        polyline: TripRoutePolyline?,
        busLat: Double?,
        busLng: Double?,
        userLat: Double?,
        userLng: Double?,
        stops: List<TripRouteStop> = emptyList(),
    ) {
        // Gathers every known position (route, bus, user and stops) so that the fitted view can
        // show all of them.
        val points = mutableListOf<GeoPoint>()
        polyline?.coords.orEmpty().forEach { (lat, lng) -> points.add(GeoPoint(lat, lng)) }
        if (busLat != null && busLng != null) {
            points.add(GeoPoint(busLat, busLng))
        }
        if (userLat != null && userLng != null) {
            points.add(GeoPoint(userLat, userLng))
        }
        stops.forEach { stop ->
            val lat = stop.latitude ?: return@forEach
            val lng = stop.longitude ?: return@forEach
            points.add(GeoPoint(lat, lng))
        }
        // A bounding box needs two points. If only the bus is known, the map centres on it at zoom
        // 16.5. If nothing is known, the camera stays where it is.
        if (points.size >= 2) {
            val bounds = BoundingBox.fromGeoPoints(points)
            // Converts dp to pixels. For example, 36 dp at density 2 gives 72 px of margin on each
            // side.
            val padding = (ROUTE_FIT_PADDING_DP * context.resources.displayMetrics.density).toInt()
            // Not animated, so the zoom read below is the fitted one.
            map.zoomToBoundingBox(bounds, false, padding)
            // Keep at least street-level zoom after fitting.
            if (map.zoomLevelDouble < MIN_DETAIL_ZOOM) {
                // If the fit lands at, say, zoom 12, it is raised to 14.5. Parts of a long route
                // may then fall outside the view.
                map.controller.setZoom(MIN_DETAIL_ZOOM)
            }
        } else if (busLat != null && busLng != null) {
            map.controller.setZoom(BUS_CLOSE_ZOOM)
            map.controller.setCenter(GeoPoint(busLat, busLng))
        }
        map.invalidate()
    }

    fun updateBusPosition(lat: Double?, lng: Double?, unit: FleetMapUnit?) {
        if (lat == null || lng == null) {
            busMarker?.let { map.overlays.remove(it) }
            busMarker = null
            map.invalidate()
            return
        }
        val point = GeoPoint(lat, lng)
        // The marker is created and added on the first non-null position, then reused, so repeated
        // updates never stack markers.
        val marker = busMarker ?: Marker(map).also {
            it.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            map.overlays.add(it)
            busMarker = it
        }
        marker.position = point
        // A null unit leaves the marker's current icon unchanged and only moves the marker.
        unit?.let { marker.icon = FleetBusMarkerIcon.create(context, it) }
        map.invalidate()
    }

    fun updateUserPosition(lat: Double?, lng: Double?) {
        if (lat == null || lng == null) {
            userMarker?.let { map.overlays.remove(it) }
            userMarker = null
            map.invalidate()
            return
        }
        val point = GeoPoint(lat, lng)
        // Created on the first known position and reused after that. A null position removes it,
        // and the next fix creates a new one.
        val marker = userMarker ?: Marker(map).also { m ->
            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            m.icon = ContextCompat.getDrawable(context, R.drawable.ic_user_location_home)
            map.overlays.add(m)
            userMarker = m
        }
        marker.position = point
        map.invalidate()
    }

    fun onResume() = map.onResume()

    fun onPause() = map.onPause()

    /**
     * Removes every overlay this class added and drops its references to them. The MapView itself
     * is left to its owner.
     */
    fun onDestroy() {
        clearRoutePolyline()
        clearStopMarkers()
        busMarker?.let { map.overlays.remove(it) }
        userMarker?.let { map.overlays.remove(it) }
        busMarker = null
        userMarker = null
    }

    private fun clearRoutePolyline() {
        routePolyline?.let { map.overlays.remove(it) }
        originMarker?.let { map.overlays.remove(it) }
        destinationMarker?.let { map.overlays.remove(it) }
        routePolyline = null
        originMarker = null
        destinationMarker = null
    }

    private fun clearStopMarkers() {
        stopMarkers.forEach { map.overlays.remove(it) }
        stopMarkers.clear()
    }

    /**
     * Plain stops share the route origin pin's drawable. Only the next stop gets its own icon.
     */
    private fun stopMarkerIcon(): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_search_from)

    companion object {
        // The dp values are multiplied by screen density before use. The zoom values are osmdroid
        // zoom levels.
        private const val ROUTE_FIT_PADDING_DP = 36f
        private const val ROUTE_LINE_WIDTH_DP = 8f
        private const val BUS_CLOSE_ZOOM = 16.5
        private const val MIN_DETAIL_ZOOM = 14.5
        private const val MAX_ZOOM_LEVEL = 19.0
        private const val PAST_STOP_ALPHA = 0.4f
    }
}
