/*
 * Pairs a next stop's display label with an optional price string.
 */
package com.sysanex.network.model

data class FleetNextStop(
    val label: String,
    val price: String?,
)
