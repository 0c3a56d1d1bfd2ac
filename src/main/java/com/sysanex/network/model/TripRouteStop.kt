/*
 * Holds one labelled stop with an integer sortOrder, an optional price kept as text, and optional
 * latitude and longitude.
 */
package com.sysanex.network.model

data class TripRouteStop(
    val label: String,
    val price: String?,
    val sortOrder: Int,
    val latitude: Double? = null,
    val longitude: Double? = null
)
