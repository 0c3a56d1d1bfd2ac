/*
 * Carries a confirmed order's id and status; the other fields may be null.
 */
package com.sysanex.network.model

data class ConfirmOrderResult(
    val orderId: String,
    val status: String,
    val redirectUrl: String? = null,
    val paymentId: String? = null,
    val totalExtraFees: Double? = null,
    val seatCount: Int? = null,
)
