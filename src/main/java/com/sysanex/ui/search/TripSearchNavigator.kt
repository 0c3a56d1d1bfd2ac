/*
 * Turns a tapped search result row into an explicit intent for the trip detail screen, copying
 * route, trip, endpoints and company name into extras.
 */
package com.sysanex.ui.search

import android.content.Context
import android.content.Intent

import com.sysanex.network.model.SearchTripRow
import com.sysanex.ui.trip.TripDetailActivity

object TripSearchNavigator {
    fun openTrip(context: Context, trip: SearchTripRow) {
        context.startActivity(
            Intent(context, TripDetailActivity::class.java).apply {
                putExtra(TripDetailActivity.EXTRA_ROUTE_ID, trip.routeId)
                // A null trip id is sent as an empty string, so the receiver always finds a String
                // under this key.
                putExtra(TripDetailActivity.EXTRA_TRIP_ID, trip.tripId ?: "")
                putExtra(TripDetailActivity.EXTRA_ORIGIN, trip.origin)
                putExtra(TripDetailActivity.EXTRA_DESTINATION, trip.destination)
                putExtra(TripDetailActivity.EXTRA_COMPANY, trip.companyName)
            }
        )
    }
}
