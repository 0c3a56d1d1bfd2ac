package com.sysanex.ui.search

import android.content.Context
import android.content.Intent

import com.sysanex.network.model.SearchTripRow
import com.sysanex.ui.trip.TripDetailActivity

object TripSearchNavigator {
    fun openTrip(context: Context, trip: SearchTripRow) {
        context.startActivity(
            Intent(context, TripDetailActivity::class.java).apply {
                putExtra("route_id", trip.routeId)
                // A null tripId is sent as an empty string, so the trip_id extra is always a
                // String.
                putExtra("trip_id", trip.tripId ?: "")
                putExtra("origin", trip.origin)
                putExtra("destination", trip.destination)
                putExtra("company", trip.companyName)
            }
        )
    }
}
