package com.sysanex.network

import com.sysanex.network.model.CheckoutConfirmOptions
import com.sysanex.network.model.ConfirmOrderResult
import com.sysanex.network.model.DraftOrderResult
import com.sysanex.network.model.FleetNextStop
import com.sysanex.network.model.FleetRouteDetail
import com.sysanex.network.model.FleetSeatLayout
import com.sysanex.network.model.TripRouteSchedule
import com.sysanex.network.model.TripRouteStop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class SysanexApi(private val client: OkHttpClient = OkHttpClient()) {

    private val jsonMediaType = "application/json".toMediaType()

    suspend fun createDraftOrder(
        baseUrl: String,
        token: String,
        tripId: String,
    ): Result<DraftOrderResult> = withContext(Dispatchers.IO) {
        // Any exception, whether from the request, an unexpected status or JSON parsing, becomes a
        // failed Result instead of being thrown.
        runCatching {
            val request = Request.Builder()
                .url(url(baseUrl, "/api/trips/$tripId/trip-passengers"))
                .header("Authorization", bearer(token))
                .post("{}".toRequestBody(jsonMediaType))
                .build()
            // Only 201 is passed as the accepted status here, while confirmOrder relies on
            // execute's default.
            val text = execute(request, setOf(201))
            val json = JSONObject(text)
            // book_url is read first because the order id is extracted from it, with the body's
            // "id" passed alongside.
            val bookUrl = json.optString("book_url", "")
            DraftOrderResult(
                id = extractOrderId(bookUrl, json.optString("id", "")),
                status = json.optString("status", "created"),
                bookUrl = bookUrl,
            )
        }
    }

    suspend fun confirmOrder(
        baseUrl: String,
        token: String,
        orderId: String,
        options: CheckoutConfirmOptions,
    ): Result<ConfirmOrderResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = buildConfirmPayload(options)
            val request = Request.Builder()
                .url(url(baseUrl, "/api/trip-passengers/$orderId/confirm"))
                .header("Authorization", bearer(token))
                .post(body)
                .build()
            val text = execute(request)
            val json = JSONObject(text)
            // optDouble returns NaN and optInt returns 0 when a key is missing, so NaN is filtered
            // out and seat_count checks has() first; this lets a real 0 seat count be told apart
            // from an absent one.
            ConfirmOrderResult(
                id = orderId,
                status = json.optString("status", "reserved"),
                redirectUrl = json.optString("redirect_url").ifBlank { null },
                paymentId = json.optString("payment_id").ifBlank { null },
                totalExtraFees = json.optDouble("total_extra_fees").takeIf { !it.isNaN() },
                seatCount = json.optInt("seat_count").takeIf { json.has("seat_count") },
            )
        }
    }

    /**
     * Missing reservation, checkout and viewer objects are replaced with empty ones, so their
     * fields fall back to the defaults below instead of needing null checks.
     */
    private fun parseFleetRouteDetail(body: JSONObject): FleetRouteDetail {
        val trip = body.optJSONObject("trip")
        val reservation = body.optJSONObject("reservation") ?: JSONObject()
        val checkout = body.optJSONObject("checkout") ?: JSONObject()
        val viewer = checkout.optJSONObject("viewer") ?: JSONObject()
        val distance = checkout.optJSONObject("distance")
        val scheduleJson = body.optJSONObject("schedule")
        val stopsJson = body.optJSONArray("stops") ?: JSONArray()
        val stops = buildList {
            for (i in 0 until stopsJson.length()) {
                // Entries that are not objects are skipped. A stop without sortOrder uses its
                // array index, so the stable sort keeps such stops in their received order.
                val stopJson = stopsJson.optJSONObject(i) ?: continue
                add(
                    TripRouteStop(
                        label = stopJson.optString("label", ""),
                        price = stopJson.optString("price").ifBlank { null },
                        sortOrder = stopJson.optInt("sortOrder", i),
                        latitude = stopJson.optCoordinate("latitude", "lat"),
                        longitude = stopJson.optCoordinate("longitude", "lng"),
                    ),
                )
            }
        }.sortedBy { it.sortOrder }
        val routeSchedule = scheduleJson?.let { json -> parseTripRouteSchedule(json) }
        // A nextStop with a blank label becomes null, not an empty stop.
        val nextStop = checkout.optJSONObject("nextStop")?.let { stop ->
            FleetNextStop(
                label = stop.optString("label", ""),
                price = stop.optString("price").ifBlank { null },
            ).takeIf { it.label.isNotBlank() }
        }
        // seatsPerRow is kept at 1 or more, so a zero or negative value from the server never
        // reaches the layout.
        val seatLayout = checkout.optJSONObject("seatLayout")?.let { seats ->
            FleetSeatLayout(
                totalSeats = seats.optInt("totalSeats", 45),
                seatsPerRow = seats.optInt("seatsPerRow", 5).coerceAtLeast(1),
                occupiedSeats = buildSet {
                    // optInt turns a non-numeric entry into seat 0.
                    val occupied = seats.optJSONArray("occupiedSeats") ?: JSONArray()
                    for (i in 0 until occupied.length()) {
                        add(occupied.optInt(i))
                    }
                },
                availableSeats = seats.optInt("availableSeats", 0),
                bookedSeats = seats.optInt("bookedSeats", buildSet {
                    // When bookedSeats is absent, the fallback is the count of distinct occupied
                    // seats, so [3, 3, 7] gives 2.
                    val occupied = seats.optJSONArray("occupiedSeats") ?: JSONArray()
                    for (i in 0 until occupied.length()) {
                        add(occupied.optInt(i))
                    }
                }.size),
            )
        }
        val terms = checkout.optJSONObject("terms")
        // Trip-derived values are null when trip is missing, except isActive and
        // trackingConnected, which become false. reservationExtraFee defaults to 50.0.
        return FleetRouteDetail(
            routeId = body.optString("routeId", ""),
            routeLabel = body.optString("routeLabel", ""),
            origin = body.optString("origin", ""),
            destination = body.optString("destination", ""),
            company = body.optString("company", ""),
            companyId = body.optString("companyId").ifBlank { null },
            tripId = trip?.optString("id")?.ifBlank { null },
            driverName = trip?.optString("driverName")?.ifBlank { null },
            seatsAvailable = trip?.takeIf { it.has("seatsAvailable") }?.optInt("seatsAvailable"),
            passengersBooked = trip?.takeIf { it.has("passengersBooked") }?.optInt("passengersBooked"),
            reservationsEnabled = reservation.optBoolean("enabled", false),
            canReserve = reservation.optBoolean("canReserve", false),
            reservationExtraFee = reservation.optDouble("extraFee", 50.0),
            canPurchase = viewer.optBoolean("canPurchase", false),
            distanceLabel = distance?.optString("label")?.ifBlank { null },
            distanceKm = distance?.optDouble("km")?.takeIf { !it.isNaN() },
            isActive = trip?.optBoolean("isActive", false) == true,
            nextStop = nextStop,
            seatLayout = seatLayout,
            checkoutNotice = terms?.optString("notice")?.ifBlank { null },
            vehicleCapacity = trip?.takeIf { it.has("vehicleCapacity") }?.optInt("vehicleCapacity"),
            lat = trip?.optDouble("lat")?.takeIf { !it.isNaN() },
            lng = trip?.optDouble("lng")?.takeIf { !it.isNaN() },
            lastGpsAt = trip?.optString("lastGpsAt")?.ifBlank { null },
            trackingConnected = trip?.optBoolean("connected", false) == true,
            progressPercent = trip?.takeIf { it.has("progressPercent") }?.optInt("progressPercent"),
            stops = stops,
            schedule = routeSchedule,
        )
    }

    /**
     * A non-numeric weekday entry becomes 0. intervalMinutes is kept only when it is present and
     * positive, so 0 and negative values become null.
     */
    private fun parseTripRouteSchedule(scheduleJson: JSONObject): TripRouteSchedule {
        val weekdaysArray = scheduleJson.optJSONArray("weekdays")
        val weekdays = weekdaysArray?.let { arr ->
            buildList {
                for (i in 0 until arr.length()) {
                    add(arr.optInt(i))
                }
            }
        } ?: emptyList()
        return TripRouteSchedule(
            firstDeparture = scheduleJson.optString("firstDeparture", "").ifBlank { null },
            lastDeparture = scheduleJson.optString("lastDeparture", "").ifBlank { null },
            intervalMinutes = scheduleJson.optInt("intervalMinutes")
                .takeIf { scheduleJson.has("intervalMinutes") && it > 0 },
            weekdays = weekdays,
        )
    }

}
