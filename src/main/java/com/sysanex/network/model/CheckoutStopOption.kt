/*
 * One stop choice; its price is optional text, and its coordinates default to null.
 */
package com.sysanex.network.model

data class CheckoutStopOption(
    val id: String,
    val label: String,
    val price: String?,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
