package com.sysanex.network

import com.sysanex.network.model.FleetRouteDetail
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Appends `key=value` unless [value] is blank; returns whether the next param is still the first. */
private fun StringBuilder.appendParam(
    isFirst: Boolean,
    key: String,
    value: String?,
): Boolean {
    if (value.isNullOrBlank()) return isFirst

    if (!isFirst) append('&')

    append(key)
        .append('=')
        .append(URLEncoder.encode(value, Charsets.UTF_8.name()))

    return false
}

suspend fun SysanexApi.getFleetRouteDetail(
    token: String?,
    baseUrl: String,
    routeId: String,
    tripId: String?,
    userLat: Double?,
    userLng: Double?,
): Result<FleetRouteDetail> = withContext(Dispatchers.IO) {
    runCatching {
        val q =
            buildString {
                append('?')
                var first = true

                // tripId is appended first, so when present it is the param that gets no '&'.
                first = appendParam(first, "tripId", tripId)

                // Coordinates are sent only as a pair. A single latitude or longitude adds
                // neither.
                if (userLat != null && userLng != null) {
                    // Double.toString can produce exponent form, e.g. 0.0001 becomes "1.0E-4",
                    // which is then URL-encoded.
                    first = appendParam(first, "userLat", userLat.toString())
                    first = appendParam(first, "userLng", userLng.toString())
                }
            }.let { built ->
                if (built == "?") "" else built
            }

        // A null or blank token selects the public endpoint.
        val authorized = !token.isNullOrBlank()

        val request =
            if (authorized) {
                authorizedGet(
                    baseUrl,
                    token!!,
                    "/api/trip-routes/$routeId/detail$q",
                )
            } else {
                publicGet(
                    baseUrl,
                    "/api/trip-routes/$routeId/detail$q",
                )
            }

        val body = JSONObject(execute(request))

        parseFleetRouteDetail(body)
    }
}
