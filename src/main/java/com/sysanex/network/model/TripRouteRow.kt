/*
 * Holds one route's origin, destination, label and company name, with a company id and stop count
 * that may be null.
 */
package com.sysanex.network.model

data class TripRouteRow(
    val id: String,
    val origin: String,
    val destination: String,
    val routeLabel: String,
    val companyName: String,
    val companyId: String? = null,
    val stopCount: Int?
)
