package com.sysanex.network.model

/** A payment option offered at checkout; "on_site" means paying on board. */
data class CheckoutPaymentMethod(
    val id: String,
    val label: String,
)
