/*
 * Holds one page of trip route rows plus paging counts.
 */
package com.sysanex.network.model

data class TripRoutePage(
    val items: List<TripRouteRow>,
    val page: Int,
    val pages: Int,
    val total: Int,
)
