package com.sysanex.network

import com.sysanex.network.model.CompanyOption
import com.sysanex.network.model.SearchTripRow
import java.net.URLEncoder
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class SysanexApi {

    suspend fun searchJourneys(
        baseUrl: String,
        origin: String,
        destination: String,
        date: String?
    ): Result<List<SearchTripRow>> = withContext(Dispatchers.IO) {
        // Request and parse exceptions come back as a failed Result instead of being thrown.
        runCatching {
            val q = buildString {
                append("?origin=").append(URLEncoder.encode(origin, Charsets.UTF_8.name()))
                append("&destination=").append(URLEncoder.encode(destination, Charsets.UTF_8.name()))
                // Origin and destination are always sent, even when blank, but the date is sent
                // only when it has text.
                if (!date.isNullOrBlank()) {
                    append("&date=").append(URLEncoder.encode(date, Charsets.UTF_8.name()))
                }
            }
            val raw = execute(publicGet(baseUrl, "/api/trip-routes/journeys$q"))
            JourneyRowsParser.parse(JSONObject(raw), origin, destination)
        }
    }

    suspend fun searchTrips(
        baseUrl: String,
        origin: String = "",
        destination: String = "",
        companyId: String? = null,
        query: String? = null
    ): Result<List<SearchTripRow>> = withContext(Dispatchers.IO) {
        runCatching {
            val params = buildString {
                append('?')
                var first = true
                fun appendParam(key: String, value: String) {
                    // Blank values are left out, so the "" defaults and null companyId or query
                    // never reach the URL, and the first written key gets no '&'.
                    if (value.isBlank()) return
                    if (!first) append('&')
                    append(key).append('=').append(
                        URLEncoder.encode(value, Charsets.UTF_8.name())
                    )
                    first = false
                }
                appendParam("origin", origin)
                appendParam("destination", destination)
                appendParam("companyId", companyId.orEmpty())
                appendParam("q", query.orEmpty())
            }.let { if (it != "?") it else "" }
            val raw = execute(publicGet(baseUrl, "/api/trip-routes/search$params"))
            SearchTripRowsParser.parse(JSONObject(raw), origin, destination)
        }
    }

    suspend fun listPublicCompanies(baseUrl: String): Result<List<CompanyOption>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val raw = execute(publicGet(baseUrl, "/api/companies"))
                val json = JSONObject(raw)
                // A missing "items" array yields an empty list, not a failure.
                val arr = json.optJSONArray("items") ?: JSONArray()
                buildList {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        val id = obj.optString("id", "")
                        val name = obj.optString("name", "")
                        // Entries without an id or name are dropped. Other fields default to "" or
                        // 0.
                        if (id.isBlank() || name.isBlank()) continue
                        add(
                            CompanyOption(
                                id,
                                name,
                                obj.optString("address", ""),
                                obj.optInt("route_count", 0),
                                obj.optString("contact", obj.optString("phone", "")),
                                obj.optString("about", obj.optString("description", "")),
                            )
                        )
                    }
                }
            }
        }
}
