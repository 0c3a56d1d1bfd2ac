package com.sysanex.network

import com.sysanex.network.model.CustomerBookingItem
import com.sysanex.network.model.CustomerBookingPage
import com.sysanex.network.model.PublicTripTracking
import java.net.URLEncoder
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

// This file holds one slice of the SysanexApi class: trip tracking and live location
// posting, parsing of customer booking payloads, and the customer app-start call.
// Members used here that are declared in other parts of the class:
//   fun publicGet(baseUrl: String, path: String): Request
//   fun execute(request: Request, expectedCodes: Set<Int>): String
//   fun url(baseUrl: String, path: String): String
class SysanexApi {
    private val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    suspend fun getPublicTripTracking(baseUrl: String, tripId: String): Result<PublicTripTracking> =
        withContext(Dispatchers.IO) {
            runCatching {
                 val json = JSONObject(execute(publicGet(baseUrl, "/api/trips/$tripId")))
                 PublicTripTracking(
                     tripId = json.optString("", tripId),
                     lat = json.optDouble("lat").takeIf { !it.isNaN() },
                     lng = json.optDouble("lng").takeIf { !it.isNaN() },
                     origin = json.optString("origin", ""),
                     destination = json.optString("destination", ""),
                     status = json.optString("status", ""),
                 )
             }
        }

    suspend fun postLiveSignal(
        baseUrl: String,
        token: String,
        lat: Double,
        lng: Double,
        tripId: String? = null,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val payload = JSONObject().apply {
                    put("lat", lat)
                    put("lng", lng)
                    if (!tripId.isNullOrBlank()) put("tripId", tripId)
                }
                val request = authedPost(baseUrl, token, "/api/live/signal", payload.toString())
                execute(request, expectedCodes = setOf(200, 201, 202, 204))
                Unit
            }
        }

    private fun parseCustomerBookings(body: String): CustomerBookingPage {
        val json = JSONObject(body)
        val items = json.optJSONArray("items") ?: JSONArray()
        val parsed = buildList {
            for (i in 0 until items.length()) {
                val o = items.optJSONObject(i) ?: continue
                add(parseCustomerBookingItem(o))
            }
        }
        return CustomerBookingPage(
            items = parsed,
            page = json.optInt("page", 1),
            pages = json.optInt("pages", 1),
            total = json.optInt("total", parsed.size),
        )
    }

    private fun parseCustomerBookingItem(o: JSONObject): CustomerBookingItem {
        val tr = o.optJSONObject("travelRoute")
        val origin = tr?.optString("origin") ?: o.optString("origin", "")
        val destination = tr?.optString("destination") ?: o.optString("destination", "")
        val routeLabel = when {
            origin.isNotBlank() -> {
                if (destination.isNotBlank()) "$origin$destination" else o.optString("routeLabel", "")
            }
            else -> o.optString("routeLabel", "")
        }
        val partnerPoints = when {
            o.has("partnerPoints") && !o.isNull("partnerPoints") -> o.optInt("partnerPoints")
            o.has("partner_points") && !o.isNull("partner_points") -> o.optInt("partner_points")
            else -> null
        }
        val priceLabel = o.optString("priceLabel", o.optString("price", "")).takeIf { it.isNotBlank() }
        val status = o.optString("status", "")
        return CustomerBookingItem(
            id = o.optString("", ""),
            tripId = o.optString("tripId", o.optJSONObject("trip")?.optString("", "") ?: ""),
            tripReadableId = o.optString("tripReadableId", o.optString("readableId", ""))
                .ifBlank { o.optJSONObject("trip")?.optString("readableId", "").orEmpty() },
            routeLabel = routeLabel,
            origin = origin,
            destination = destination,
            companyName = o.optJSONObject("company")?.optString("name") ?: o.optString("companyName", ""),
            bookedAt = o.optString("bookedAt", o.optString("createdAt", "")),
            seatCount = o.optInt("seatCount", o.optInt("seat_count", 1)),
            status = status,
            tripStartedAt = o.optString("tripStartedAt", ""),
            tripEndedAt = o.optString("tripEndedAt", ""),
            priceLabel = priceLabel,
            partnerPoints = partnerPoints,
            paymentStatus = o.optString("paymentStatus", o.optString("payment_status", "")).takeIf { it.isNotBlank() },
            fulfilled = parseBookingFulfilled(o, status),
        )
    }

    private fun parseBookingFulfilled(o: JSONObject, status: String): Boolean =
        when {
            o.has("fulfilled") && !o.isNull("fulfilled") -> o.optBoolean("fulfilled")
            o.optString("tripEndedAt", "").isNotBlank() -> true
            status.equals("completed", ignoreCase = true) ||
                status.equals("fulfilled", ignoreCase = true) -> true
            else -> false
        }

    private fun parseStringList(body: String): List<String> {
        val json = JSONObject(body)
        val arr = json.optJSONArray("items") ?: JSONArray()
        return buildList {
            for (i in 0 until arr.length()) {
                val item = arr.get(i)
                when (item) {
                    is String -> if (item.isNotBlank()) add(item)
                    is JSONObject ->
                        item.optString("label", item.optString("name", ""))
                            .takeIf { it.isNotBlank() }
                            ?.let(::add)
                }
            }
        }
    }

    private fun extractOrderId(bookUrl: String, fallback: String): String =
        if (fallback.isNotBlank()) fallback else bookUrl.trim(*charArrayOf()).split(*charArrayOf()).lastOrNull().orEmpty()

    private fun encodeQuery(name: String, value: String?): String =
        if (value.isNullOrBlank()) "" else "?$name=${URLEncoder.encode(value, Charsets.UTF_8.name())}"

    suspend fun postCustomerAppStart(baseUrl: String, payload: JSONObject): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/customer/app-start"))
                        .post(payload.toString().toRequestBody(jsonMediaType))
                        .build(),
                    setOf(200, 202, 204),
                )
            }.map { }
        }
}
