/*
 * Maps a search response's items array to SearchTripRow values, one object per index. Entries that
 * are not objects or that have no id are dropped, so the list can be shorter than the array.
 */
package com.sysanex.network

import com.sysanex.network.model.SearchTripRow
import org.json.JSONArray
import org.json.JSONObject

internal object SearchTripRowsParser {
    fun parse(body: JSONObject, origin: String, destination: String): List<SearchTripRow> {
        // A missing or non-array items field yields an empty list.
        val arr = body.optJSONArray("items") ?: JSONArray()
        return (0 until arr.length()).mapNotNull { i ->
            parseRow(arr.optJSONObject(i), origin, destination)
        }
    }

    private fun parseRow(o: JSONObject?, origin: String, destination: String): SearchTripRow? {
        if (o == null) return null
        // id wins, and routeId is used only when id is blank.
        val id = o.optString("id", "").ifBlank { o.optString("routeId", "") }
        if (id.isBlank()) return null
        // origin and destination default to the search values, and statusLabel takes the first
        // non-blank of four fields. A missing or non-numeric lat or lng becomes null instead of
        // NaN.
        return SearchTripRow(
            routeId = id,
            tripId = o.optString("tripId", "").takeIf { it.isNotBlank() },
            origin = o.optString("origin", origin),
            destination = o.optString("destination", destination),
            companyName = o.optJSONObject("company")?.optString("name")
                ?: o.optString("companyName", o.optString("company", "")),
            statusLabel = o.optString("statusShortLabel", "")
                .ifBlank { o.optString("statusLabel", "") }
                .ifBlank { o.optString("scheduleSummary", "") }
                .ifBlank { o.optString("status", "") },
            lat = o.optDouble("lat").takeIf { !it.isNaN() },
            lng = o.optDouble("lng").takeIf { !it.isNaN() },
        )
    }
}
