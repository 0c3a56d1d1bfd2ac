/*
 * Pairs an availability flag with FleetMapUnit items and a TripRoutePolyline, which default to an
 * empty list and null when not given.
 */
package com.sysanex.network.model

data class TripRouteValidation(
    val available: Boolean,
    val items: List<FleetMapUnit> = emptyList(),
    val polyline: TripRoutePolyline? = null
)
