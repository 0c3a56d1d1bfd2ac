/*
 * Holds one order's checkout data: seat and fee figures, payment methods and stop options, plus an
 * optional seat layout and terms notice.
 */
package com.sysanex.network.model

data class CheckoutOrderPayload(
    val orderId: String,
    val routeLabel: String,
    val companyName: String,
    val seatsAvailable: Int,
    val reservationFee: Double,
    val seatSelectionAllowed: Boolean,
    val seatSelectionFee: Double,
    val paymentMethods: List<CheckoutPaymentMethod>,
    val stops: List<CheckoutStopOption>,
    val seatLayout: FleetSeatLayout?,
    val termsNotice: String?,
)
