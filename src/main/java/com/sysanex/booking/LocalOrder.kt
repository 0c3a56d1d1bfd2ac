/*
 * Holds one booking as the app uses it; isFake defaults to true unless a caller sets it.
 */
package com.sysanex.booking

data class LocalOrder(
    val id: String,
    val tripId: String,
    val origin: String,
    val destination: String,
    val companyName: String,
    val seatCount: Int,
    val status: String,
    val createdAt: Long,
    val isFake: Boolean = true,
)
