/*
 * Turns a journey-planner JSON response into SearchTripRow values, one per item whose first leg
 * has a non-blank routeId. parse settles the origin and destination fallbacks, then passes each
 * item to parseJourney, which reads only the first leg and asks legStatusLabel for a label when
 * the summary is blank.
 */
package com.sysanex.network

import com.sysanex.network.model.SearchTripRow
import org.json.JSONArray
import org.json.JSONObject

/** Parses journey-planner responses into search trip rows. */
internal object JourneyRowsParser {

    /** Maps the `items` array of a journey-planner response into search trip rows. */
    fun parse(
        body: JSONObject,
        origin: String,
        destination: String,
    ): List<SearchTripRow> {
        // Response-level keys replace the caller's origin and destination, and the results are the
        // fallbacks for every row.
        val resolvedOrigin = body.optString("origin", origin)
        val resolvedDestination = body.optString("destination", destination)
        val arr = body.optJSONArray("items") ?: JSONArray()
        return buildList {
            for (i in 0 until arr.length()) {
                // Non-object items and unusable journeys give null and are skipped, so a missing
                // or empty items array yields an empty list.
                parseJourney(arr.optJSONObject(i), resolvedOrigin, resolvedDestination)?.let(::add)
            }
        }
    }

    private fun parseJourney(
        journey: JSONObject?,
        origin: String,
        destination: String,
    ): SearchTripRow? {
        val firstLeg = journey?.optJSONArray("legs")?.optJSONObject(0)
        val routeId = firstLeg?.optString("routeId", "").orEmpty()
        // Any legs after the first are ignored.
        if (journey == null || firstLeg == null || routeId.isBlank()) return null
        val boardAt = firstLeg.optString("boardAt", origin)
        val alightAt = firstLeg.optString("alightAt", destination)
        val company = firstLeg.optString("company", "")
        val summary = journey.optString("summary", "").trim()
        val statusLabel = summary.ifBlank { legStatusLabel(firstLeg) }
        // A blank tripId becomes null, not an empty string.
        val tripId = firstLeg.optString("tripId", "").ifBlank { null }
        return SearchTripRow(
            routeId = routeId,
            tripId = tripId,
            origin = boardAt.ifBlank { origin },
            destination = alightAt.ifBlank { destination },
            companyName = company,
            statusLabel = statusLabel,
            lat = null,
            lng = null,
        )
    }

    private fun legStatusLabel(leg: JSONObject): String {
        val scheduleDisplay = leg.optJSONObject("schedule")?.optString("display")?.trim().orEmpty()
        val firstDepartureLabel =
            leg.optJSONArray("departures")
                ?.optJSONObject(0)
                ?.optString("label", "")
                ?.trim()
                .orEmpty()
        // Any other status, including a missing one, falls back to routeLabel.
        val status =
            when (leg.optString("status", "")) {
                "live" -> "Live"
                "departures" -> "Departures"
                else -> leg.optString("routeLabel", "")
            }
        // Schedule display wins, then the first departure label, then status; e.g. no schedule and
        // a departure label " 10:05 " gives "10:05".
        return scheduleDisplay.ifBlank { firstDepartureLabel.ifBlank { status } }
    }
}
