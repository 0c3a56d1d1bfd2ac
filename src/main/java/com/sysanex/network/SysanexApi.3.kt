package com.sysanex.network

import com.sysanex.network.model.TripRouteValidation
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SysanexApi {

    suspend fun pingSession(baseUrl: String, token: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The ping endpoint answers with 204 and no body.
                execute(authorizedGet(baseUrl, token, "/api/me/ping"), expectedCodes = setOf(204))
                Unit
            }
        }
    suspend fun searchOrigins(baseUrl: String, query: String?): Result<List<String>> =
        withContext(Dispatchers.IO) {
            runCatching { parseStringList(execute(publicGet(baseUrl, "/api/trip-routes/origins${encodeQuery("q", query)}"))) }
        }

    suspend fun searchDestinations(baseUrl: String, origin: String, query: String?): Result<List<String>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val params = buildString {
                    // Form encoding turns a space in origin into "+" and "&" into "%26".
                    append("?origin=").append(URLEncoder.encode(origin, Charsets.UTF_8.name()))
                    // A null or blank query adds no q parameter, so only the origin filter is
                    // sent.
                    if (!query.isNullOrBlank()) append("&q=").append(URLEncoder.encode(query, Charsets.UTF_8.name()))
                }
                parseStringList(execute(publicGet(baseUrl, "/api/trip-routes/destinations$params")))
            }
        }

    suspend fun validateTripRoute(
        baseUrl: String,
        origin: String,
        destination: String,
    ): Result<TripRouteValidation> = withContext(Dispatchers.IO) {
        runCatching {
            val params = buildString {
                append("?origin=").append(URLEncoder.encode(origin, Charsets.UTF_8.name()))
                append("&destination=").append(URLEncoder.encode(destination, Charsets.UTF_8.name()))
            }
            // A body that is not a JSON object makes JSONObject throw, giving a failed Result.
            parseTripRouteValidation(JSONObject(execute(publicGet(baseUrl, "/api/trip-routes/validate$params"))))
        }
    }

}
