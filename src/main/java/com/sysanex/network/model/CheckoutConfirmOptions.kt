/*
 * Carries the choices made when confirming checkout; only seatCount and paymentMethod lack
 * defaults.
 */
package com.sysanex.network.model

data class CheckoutConfirmOptions(
    val seatCount: Int,
    val paymentMethod: String,
    val promoCode: String? = null,
    val pickupStopId: String? = null,
    val dropoffStopId: String? = null,
    val chooseSeats: Boolean = false,
    val selectedSeats: List<Int> = emptyList(),
)
