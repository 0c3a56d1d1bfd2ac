package com.sysanex.network

import com.sysanex.network.model.FleetRouteDetail
import com.sysanex.network.model.TripRoutePage
import com.sysanex.network.model.TripRouteRow
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class SysanexApi {

    /** Registered trip routes (`/api/trip-routes`). */
    suspend fun listTripRoutes(
        baseUrl: String,
        query: String? = null,
        page: Int = 1,
        limit: Int = 50,
    ): Result<TripRoutePage> = withContext(Dispatchers.IO) {
        // Network and JSON errors come back as a failed Result instead of being thrown.
        runCatching {
            // Only non-default values go into the query string: page 1 and limit 50 are left out,
            // and a lone "?" becomes "". For example, query "bus stop" with page 2 gives
            // "?q=bus+stop&page=2".
            val params = buildString {
                append('?')
                var first = true
                fun param(key: String, value: String?) {
                    // A null or blank value adds nothing, so a blank search sends no q.
                    if (value.isNullOrBlank()) return
                    if (!first) append('&')
                    append(key).append('=')
                    append(URLEncoder.encode(value, Charsets.UTF_8.name()))
                    first = false
                }
                param("q", query)
                if (page > 1) param("page", page.toString())
                if (limit != 50) param("limit", limit.toString())
            }.let { if (it == "?") "" else it }

            val request = publicGet(baseUrl, "/api/trip-routes$params")
            parseTripRoutePage(JSONObject(execute(request)))
        }
    }

    private fun parseTripRoutePage(body: JSONObject): TripRoutePage {
        val itemsArr = body.optJSONArray("items") ?: JSONArray()
        val items = buildList {
            for (i in 0 until itemsArr.length()) {
                val o = itemsArr.optJSONObject(i) ?: continue
                val id = o.optString("id", "")
                // Entries that are not objects or have a blank id are dropped, so items can be
                // shorter than the array.
                if (id.isBlank()) continue
                add(
                    TripRouteRow(
                        id = id,
                        origin = o.optString("origin", ""),
                        destination = o.optString("destination", ""),
                        label = o.optString("label", ""),
                        company = o.optString("company", ""),
                        companyId = o.optString("companyId").takeIf { it.isNotBlank() },
                        stopCount = if (o.has("stopCount")) o.optInt("stopCount") else null,
                    )
                )
            }
        }
        // Missing paging fields default to a single page, and total falls back to the number of
        // rows kept here.
        return TripRoutePage(
            items = items,
            page = body.optInt("page", 1),
            pages = body.optInt("pages", 1),
            total = body.optInt("total", items.size),
        )
    }

    /**
     * Route card detail.
     * Pass [tripId] to prefer a specific trip.
     */
    suspend fun getFleetRouteDetail(
        baseUrl: String,
        routeId: String,
        tripId: String? = null,
        token: String? = null,
        userLat: Double? = null,
        userLng: Double? = null,
    ): Result<FleetRouteDetail> = withContext(Dispatchers.IO) {
        fetchFleetRouteDetail(token, baseUrl, routeId, tripId, userLat, userLng)
    }

    /** Single-trip detail. */
    suspend fun getFleetTripDetail(
        baseUrl: String,
        tripId: String,
        token: String? = null,
        userLat: Double? = null,
        userLng: Double? = null,
    ): Result<FleetRouteDetail> = withContext(Dispatchers.IO) {
        fetchFleetTripDetail(token, baseUrl, tripId, userLat, userLng)
    }

}
