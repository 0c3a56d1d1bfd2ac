/*
 * Builds one FleetMapUnit from a fleet map JSON object and returns null when it has no usable id
 * or either coordinate. A display label is derived from origin, destination, company or status.
 */
package com.sysanex.network

import com.sysanex.network.model.FleetMapUnit
import org.json.JSONObject

/** Parses one fleet map unit; null when the id or coordinates are missing. */
internal object FleetMapUnitParser {

  fun parse(unit: JSONObject): FleetMapUnit? {
    // simulatorId is used only when id is absent or blank.
    val id = unit.optString("id", "").ifBlank { unit.optString("simulatorId", "") }
    // A NaN fallback marks a missing or non-numeric coordinate.
    val lat = unit.optDouble("lat", Double.NaN)
    val lng = unit.optDouble("lng", Double.NaN)
    if (id.isBlank() || lat.isNaN() || lng.isNaN()) return null

    val origin = unit.optString("origin", "")
    val destination = unit.optString("destination", "")
    // Origin A with destination B gives "A — B", and origin alone gives "A". Otherwise company is
    // used whenever that key is present, even if blank, then statusLabel, then "Vehicle".
    val routeLabel =
        when {
          origin.isNotBlank() && destination.isNotBlank() -> "$origin — $destination"
          origin.isNotBlank() -> origin
          else -> unit.optString("company", unit.optString("statusLabel", "Vehicle"))
        }

    // Optional strings become null when absent or blank. seatsAvailable is null only when the key
    // is missing, reservationFee turns NaN into null, and a blank markerVariant falls back to
    // gray.
    return FleetMapUnit(
        id = id,
        tripId = unit.optString("tripId").takeIf { it.isNotBlank() },
        routeId = unit.optString("routeId").takeIf { it.isNotBlank() },
        kind = unit.optString("kind", "trip"),
        lat = lat,
        lng = lng,
        label = routeLabel,
        origin = origin,
        destination = destination,
        companyName = unit.optString("company", ""),
        companyId = unit.optString("companyId").takeIf { it.isNotBlank() },
        status = unit.optString("status", ""),
        statusLabel = unit.optString("statusShortLabel", unit.optString("statusLabel", "")),
        markerVariant = unit.optString("markerVariant", "gray").ifBlank { "gray" },
        driverName = unit.optString("driverName").takeIf { it.isNotBlank() },
        connected = unit.optBoolean("connected", false),
        seatsAvailable = if (unit.has("seatsAvailable")) unit.optInt("seatsAvailable") else null,
        lastGpsAt = unit.optString("lastGpsAt").takeIf { it.isNotBlank() },
        reservationCanReserve = unit.optBoolean("reservationCanReserve", false),
        reservationFee = unit.optDouble("reservationFee").takeIf { !it.isNaN() })
  }
}
