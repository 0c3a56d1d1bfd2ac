/*
 * Maps a unit's status and connection flag to a marker id. The checks run in order, so "inactive"
 * wins over a lost connection, and a disconnected parked unit shows no signal.
 */
package com.sysanex.ui.map

import com.sysanex.network.model.FleetMapUnit

object FleetBusMarkerResolver {
    fun resolveMarkerId(unit: FleetMapUnit): String =
        when {
            unit.status.equals("inactive", ignoreCase = true) -> "bus_offline"
            unit.status.equals("offline", ignoreCase = true) || !unit.connected -> "bus_no_signal"
            unit.status.equals("parked", ignoreCase = true) -> "bus_parked"
            else -> "bus_ride"
        }
}
