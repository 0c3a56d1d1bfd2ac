package com.sysanex.network

import com.sysanex.network.model.AnnouncementItem
import com.sysanex.network.model.CheckoutOrderPayload
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.TripDetailSummary
import com.sysanex.network.model.TripRoutePolyline
import com.sysanex.network.model.TripRouteValidation
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class SysanexApi {

    /**
     * Loads a checkout order via `GET /api/trip-passengers/:id`.
     * `userLat`/`userLng` are appended as query parameters only when both are given.
     */
    suspend fun getCheckoutOrder(
        baseUrl: String,
        token: String,
        orderId: String,
        userLat: Double?,
        userLng: Double?,
    ): Result<CheckoutOrderPayload> = withContext(Dispatchers.IO) {
        // Network and JSON parse errors come back as a failed Result instead of being thrown.
        runCatching {
            // Both coordinates are needed. One alone is ignored. For example, 14.6 and 121.0 give
            // "?userLat=14.6&userLng=121.0".
            val q = if (userLat != null && userLng != null) {
                "?userLat=$userLat&userLng=$userLng"
            } else {
                ""
            }
            val json = JSONObject(
                execute(authorizedGet(baseUrl, token, "/api/trip-passengers/$orderId$q")),
            )
            parseCheckoutOrder(json)
        }
    }

    suspend fun listAnnouncements(baseUrl: String, companyId: String? = null): Result<List<AnnouncementItem>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val q = if (companyId != null) "?companyId=" + URLEncoder.encode(companyId, "UTF-8") else ""
                val body = JSONObject(execute(publicGet(baseUrl, "/api/announcements$q")))
                // A missing "items" array yields an empty list, and entries that are not objects
                // are dropped.
                val list = body.optJSONArray("items") ?: JSONArray()
                (0 until list.length()).mapNotNull { i ->
                    val item = list.optJSONObject(i) ?: return@mapNotNull null
                    AnnouncementItem(
                        id = item.optString("id", ""),
                        title = item.optString("title", ""),
                        body = item.optString("body", ""),
                    )
                }
            }
        }


    private fun parseTripRouteValidation(body: JSONObject): TripRouteValidation =
        TripRouteValidation(
            available = body.optBoolean("available", false),
            items = parseFleetMapUnits(body.optJSONArray("items")),
            polyline = parseTripRoutePolyline(body.optJSONObject("polyline")),
        )

    private fun parseFleetMapUnits(arr: JSONArray?): List<FleetMapUnit> {
        val list = arr ?: JSONArray()
        return (0 until list.length()).mapNotNull { i ->
            val unit = list.optJSONObject(i) ?: return@mapNotNull null
            FleetMapUnitParser.parse(unit)
        }
    }

    private fun parseTripRoutePolyline(poly: JSONObject?): TripRoutePolyline? {
        if (poly == null) return null
        val coordsPair = poly.optJSONArray("coords") ?: return null
        val coords = mutableListOf<Pair<Double, Double>>()
        for (i in 0 until coordsPair.length()) {
            // Entries that are not arrays, are shorter than two, or hold non-numeric values are
            // skipped. NaN marks a missing value.
            val pair = coordsPair.optJSONArray(i) ?: continue
            if (pair.length() < 2) continue
            val lat = pair.optDouble(0, Double.NaN)
            val lng = pair.optDouble(1, Double.NaN)
            if (!lat.isNaN() && !lng.isNaN()) coords.add(lat to lng)
        }
        // Fewer than two usable points cannot form a line, so the route is dropped rather than
        // drawn as a single dot.
        if (coords.size < 2) return null
        return TripRoutePolyline(
            coords = coords,
            color = poly.optString("color", "#1E1B4B"),
        )
    }

    suspend fun getTripDetail(
        baseUrl: String,
        tripId: String,
        userLat: Double? = null,
        userLng: Double? = null,
    ): Result<TripDetailSummary> = withContext(Dispatchers.IO) {
        runCatching {
            val q = buildString {
                append("?")
                if (userLat != null && userLng != null) append("userLat=$userLat&userLng=$userLng")
            }.let { if (it == "?") "" else it }
            val body = JSONObject(execute(publicGet(baseUrl, "/api/trips/$tripId/detail$q")))
            val trip = body.optJSONObject("trip")
            TripDetailSummary(
                tripId = trip?.optString("id", tripId) ?: tripId,
                routeId = body.optString("routeId", ""),
                origin = body.optString("origin", ""),
                destination = body.optString("destination", ""),
                company = body.optString("company", ""),
                status = if (trip?.optBoolean("isActive", false) == true) "active" else "inactive",
                statusLabel = if (trip?.optBoolean("isActive", false) == true) "On the road" else "Waiting",
                lat = trip?.optDouble("lat")?.takeUnless { it.isNaN() },
                lng = trip?.optDouble("lng")?.takeUnless { it.isNaN() },
                seatsAvailable = trip?.let { if (it.has("seatsAvailable")) it.optInt("seatsAvailable") else null },
            )
        }
    }

    /**
     * Fleet units for the map. Uses an authorized request when a token is given,
     * a public one otherwise.
     */
    suspend fun getFleetMapMarkers(
        baseUrl: String,
        token: String? = null,
        companyId: String? = null,
        origin: String? = null,
        destination: String? = null,
        trackingQuery: String? = null,
    ): Result<List<FleetMapUnit>> = withContext(Dispatchers.IO) {
        runCatching {
            val params = listOfNotNull(
                companyId?.let { "companyId=" + URLEncoder.encode(it, "UTF-8") },
                origin?.let { "origin=" + URLEncoder.encode(it, "UTF-8") },
                destination?.let { "destination=" + URLEncoder.encode(it, "UTF-8") },
                trackingQuery,
            ).joinToString("&")
            // The "?" is added only when at least one parameter exists, so a call with no filters
            // requests the bare path.
            val path = "/api/passenger/map" + if (params.isEmpty()) "" else "?$params"
            val request = if (token != null) authorizedGet(baseUrl, token, path) else publicGet(baseUrl, path)
            parseFleetMapUnits(JSONObject(execute(request)).optJSONArray("items"))
        }
    }

}
