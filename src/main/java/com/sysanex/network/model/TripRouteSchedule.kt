/*
 * Holds a route's first and last departure, an interval in minutes and a list of weekday numbers;
 * missing values are null or an empty list.
 */
package com.sysanex.network.model

data class TripRouteSchedule(
    val firstDeparture: String?,
    val lastDeparture: String?,
    val intervalMinutes: Int?,
    val weekdays: List<Int> = emptyList()
)
