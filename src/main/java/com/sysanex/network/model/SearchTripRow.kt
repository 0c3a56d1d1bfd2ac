package com.sysanex.network.model

/** One trip leg from a passenger trip search. */
data class SearchTripRow(
    val routeId: String,
    val tripId: String? = null,
    val origin: String,
    val destination: String,
    val companyName: String,
    val companyId: String? = null,
    val statusLabel: String,
    val lat: Double?,
    val lng: Double?,
) {
    /**
     * Keyed by routeId, not tripId, so rows on one route share this id.
     */
    val id: String get() = routeId
}
