/*
 * Holds a route line as coordinate pairs with one color string.
 */
package com.sysanex.network.model

data class TripRoutePolyline(
    val coords: List<Pair<Double, Double>>,
    val color: String,
)
