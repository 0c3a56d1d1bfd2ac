/*
 * Holds one last-trips row: display-ready labels plus optional route and company details.
 */
package com.sysanex.ui.routes

data class RouteLastTripRow(
    val tripId: String,
    val routeId: String,
    val statusLabel: String,
    val infoLabel: String,
    val seatsLabel: String,
    val origin: String = "",
    val destination: String = "",
    val companyName: String = "",
    val companyId: String? = null
)
