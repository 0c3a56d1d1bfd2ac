/*
 * Describes one customer booking with its trip, route, company, seats and timing; only the
 * readable trip id, price, points, payment status and fulfilled fields have defaults.
 */
package com.sysanex.network.model

data class CustomerBookingItem(
    val id: String,
    val tripId: String,
    val tripReadableId: String = "",
    val routeLabel: String,
    val origin: String,
    val destination: String,
    val companyName: String,
    val bookedAt: String,
    val seatCount: Int,
    val status: String,
    val tripStartedAt: String,
    val tripEndedAt: String,
    val priceLabel: String? = null,
    val partnerPoints: Int? = null,
    val paymentStatus: String? = null,
    val fulfilled: Boolean? = null,
)
