package com.sysanex.network

import com.sysanex.network.model.FleetRouteDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SysanexApi.getFleetTripDetail(
    token: String?,
    baseUrl: String,
    tripId: String,
    userLat: Double?,
    userLng: Double?,
): Result<FleetRouteDetail> = withContext(Dispatchers.IO) {
    runCatching {
        val q =
            buildString {
                append('?')

                // Coordinates go in only as a pair and are not URL-encoded, e.g.
                // "?userLat=14.6&userLng=121.0".
                if (userLat != null && userLng != null) {
                    append("userLat=$userLat&userLng=$userLng")
                }
            }.let { built ->
                if (built == "?") "" else built
            }

        val authorized = !token.isNullOrBlank()

        val request =
            if (authorized) {
                authorizedGet(
                    baseUrl,
                    token!!,
                    "/api/trips/$tripId/detail$q",
                )
            } else {
                publicGet(
                    baseUrl,
                    "/api/trips/$tripId/detail$q",
                )
            }

        val body = JSONObject(execute(request))

        parseFleetRouteDetail(body)
    }
}
