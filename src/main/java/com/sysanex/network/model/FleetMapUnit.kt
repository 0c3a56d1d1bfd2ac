/*
 * Holds one unit shown on the fleet map: its coordinates, trip and company details, status and
 * marker display fields, and reservation data.
 */
package com.sysanex.network.model

/**
 * Only id, tripId, kind, lat, lng and label lack defaults and must be passed; tripId may still be
 * null.
 */
data class FleetMapUnit(
    val id: String,
    val tripId: String?,
    val routeId: String? = null,
    val kind: String,
    val lat: Double,
    val lng: Double,
    val label: String,
    val origin: String = "",
    val destination: String = "",
    val companyName: String = "",
    val companyId: String? = null,
    val status: String = "",
    val statusLabel: String = "",
    val markerVariant: String = "gray",
    val driverName: String? = null,
    val connected: Boolean = false,
    val seatsAvailable: Int? = null,
    val lastGpsAt: String? = null,
    val reservationCanReserve: Boolean = false,
    val reservationFee: Double? = null,
) {
    /** The route id, falling back to [id] when it is missing or blank. */
    fun detailRouteId(): String = routeId?.takeIf { it.isNotBlank() } ?: id
}
