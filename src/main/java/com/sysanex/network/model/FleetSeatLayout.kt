/*
 * Vehicle seat map: capacity, row width, occupied seat numbers, and available and booked counts.
 */
package com.sysanex.network.model

data class FleetSeatLayout(
    val totalSeats: Int,
    val seatsPerRow: Int,
    val occupiedSeats: Set<Int>,
    val availableSeats: Int,
    val bookedSeats: Int
)
