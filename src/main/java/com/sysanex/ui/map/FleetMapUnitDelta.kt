/*
 * Decides whether a new snapshot of a unit needs its marker redrawn. A missing previous snapshot
 * always counts as changed; otherwise it compares coordinates within a tolerance, then the fields
 * shown on the marker.
 */
package com.sysanex.ui.map

import com.sysanex.network.model.FleetMapUnit
import kotlin.math.abs

object FleetMapUnitDelta {
    /**
     * Differences of 1e-5 degrees or less are ignored, so a latitude move from 10.000000 to
     * 10.000008 is not a change.
     */
    const val POSITION_EPSILON_DEG = 1e-5

    fun positionChanged(previous: FleetMapUnit?, next: FleetMapUnit): Boolean {
        if (previous == null) {
            return true
        }
        return abs(previous.lat - next.lat) > POSITION_EPSILON_DEG ||
            abs(previous.lng - next.lng) > POSITION_EPSILON_DEG
    }

    fun markerVisualChanged(previous: FleetMapUnit?, next: FleetMapUnit): Boolean {
        if (previous == null) {
            return true
        }
        // Resolved marker ids are compared instead of raw status, so a status change that resolves
        // to the same icon, such as "Parked" to "parked", does not count on its own.
        return FleetBusMarkerResolver.resolveMarkerId(previous) !=
            FleetBusMarkerResolver.resolveMarkerId(next) ||
            previous.label != next.label ||
            previous.statusLabel != next.statusLabel ||
            previous.driverName != next.driverName ||
            previous.kind != next.kind
    }

    fun requiresMarkerUpdate(previous: FleetMapUnit?, next: FleetMapUnit): Boolean =
        positionChanged(previous, next) || markerVisualChanged(previous, next)
}
