/*
 * Immutable snapshot of one fleet route, holding its endpoints and operating company, the current
 * trip and driver, seat and reservation figures, distance, stops and schedule, and the vehicle's
 * live GPS position, connection state and progress.
 */
package com.sysanex.network.model

/**
 * Only the identity, endpoint, company, reservation and purchase fields must be given values; the
 * remaining fields are nullable or have defaults, such as empty stops and false for tripActive and
 * connected.
 */
data class FleetRouteDetail(
    val routeId: String,
    val routeLabel: String,
    val origin: String,
    val destination: String,
    val companyName: String,
    val companyId: String? = null,
    val tripId: String?,
    val driverName: String?,
    val seatsAvailable: Int?,
    val passengersBooked: Int?,
    val reservationEnabled: Boolean,
    val reservationCanReserve: Boolean,
    val reservationFee: Double,
    val canPurchase: Boolean,
    val distanceLabel: String?,
    val distanceKm: Double? = null,
    val stops: List<TripRouteStop> = emptyList(),
    val schedule: TripRouteSchedule? = null,
    val tripActive: Boolean = false,
    val nextStop: FleetNextStop? = null,
    val seatLayout: FleetSeatLayout? = null,
    val termsNotice: String? = null,
    val vehicleCapacity: Int? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val lastGpsAt: String? = null,
    val connected: Boolean = false,
    val progressPercent: Int? = null
)
