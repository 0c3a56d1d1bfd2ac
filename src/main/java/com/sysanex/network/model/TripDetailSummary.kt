package com.sysanex.network.model

/** Minimal trip summary. */
data class TripDetailSummary(
    val id: String,
    val routeId: String = "",
    val origin: String,
    val destination: String,
    val companyName: String,
    val status: String,
    val statusLabel: String,
    val lat: Double?,
    val lng: Double?,
    val seatCountAvailable: Int?,
)
