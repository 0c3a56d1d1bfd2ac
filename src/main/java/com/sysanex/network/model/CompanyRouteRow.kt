/*
 * One company route: its endpoints, an optional label and a stop count.
 */
package com.sysanex.network.model

data class CompanyRouteRow(
    val id: String,
    val origin: String,
    val destination: String,
    val label: String?,
    val stopCount: Int,
)
