/*
 * Holds a trip snapshot as immutable values; lat and lng may be null, so a position can be absent.
 */
package com.sysanex.network.model

data class PublicTripTracking(
    val id: String,
    val lat: Double?,
    val lng: Double?,
    val origin: String,
    val destination: String,
    val status: String,
)
