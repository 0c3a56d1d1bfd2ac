/*
 * Groups the optional origin, destination, company and free-text query that narrow a trip search.
 */
package com.sysanex.ui.search

data class TripSearchFilters(
    val origin: String = "",
    val destination: String = "",
    val companyId: String? = null,
    val query: String? = null,
)
