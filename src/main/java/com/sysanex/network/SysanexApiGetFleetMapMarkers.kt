package com.sysanex.network

import com.sysanex.network.model.FleetMapUnit
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Appends `key=value` unless [value] is blank; returns whether the next param is still the first. */
private fun StringBuilder.appendParam(
    isFirst: Boolean,
    key: String,
    value: String?,
): Boolean {
    // A blank value leaves isFirst unchanged, so a skipped param never causes a stray '&'.
    if (value.isNullOrBlank()) return isFirst

    if (!isFirst) append('&')

    append(key)
        .append('=')
        .append(URLEncoder.encode(value, Charsets.UTF_8.name()))

    return false
}

suspend fun SysanexApi.getFleetMapMarkers(
    token: String?,
    baseUrl: String,
    companyId: String?,
    origin: String?,
    destination: String?,
    query: String?,
): Result<List<FleetMapUnit>> = withContext(Dispatchers.IO) {
    runCatching {
        val q =
            buildString {
                // For example, origin=A and q=x alone give "?origin=A&q=x". If all four are blank,
                // only "?" is left, and it becomes "".
                append('?')
                var first = true

                first = appendParam(first, "companyId", companyId)
                first = appendParam(first, "origin", origin)
                first = appendParam(first, "destination", destination)
                first = appendParam(first, "q", query)
            }.let { built ->
                if (built == "?") "" else built
            }

        // A null or blank token falls back to the public endpoint, which is why the non-null
        // assertion below holds.
        val authorized = !token.isNullOrBlank()

        val request =
            if (authorized) {
                authorizedGet(
                    baseUrl,
                    token!!,
                    "/api/trips$q",
                )
            } else {
                publicGet(
                    baseUrl,
                    "/api/trips$q",
                )
            }

        val body = JSONObject(execute(request))

        // A missing "items" array yields an empty list.
        val arr =
            body.optJSONArray("items")
                ?: JSONArray()

        buildList {
            for (i in 0 until arr.length()) {
                // Entries that are not objects, or that the parser maps to null, are dropped, so
                // the result can be shorter than items.
                val o =
                    arr.optJSONObject(i)
                        ?: continue

                FleetMapUnitParser.parse(o)?.let(::add)
            }
        }
    }
}
