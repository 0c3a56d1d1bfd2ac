package com.sysanex.network

import com.sysanex.network.model.CheckoutConfirmOptions
import com.sysanex.network.model.CheckoutOrderPayload
import com.sysanex.network.model.CheckoutPaymentMethod
import com.sysanex.network.model.CheckoutStopOption
import com.sysanex.network.model.CustomerBookingItem
import com.sysanex.network.model.CustomerBookingPage
import com.sysanex.network.model.FleetSeatLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class SysanexApi(
    private val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType(),
) {
    private fun buildConfirmPayload(options: CheckoutConfirmOptions): RequestBody {
        val payload = JSONObject()
            .put("seat_count", options.seatCount)
            .put("payment_method", options.paymentMethod)
            .put("choose_seats", options.chooseSeats)
            .put("selected_seats", JSONArray(options.selectedSeats))
        // The promo code is trimmed and uppercased, so " abc " is sent as "ABC". A null or blank
        // code leaves promo_code out of the payload.
        options.promoCode?.trim()?.takeIf { it.isNotBlank() }?.let {
            payload.put("promo_code", it.uppercase())
        }
        // Blank stop ids are left out instead of being sent as empty strings.
        options.pickupStopId?.takeIf { it.isNotBlank() }?.let { payload.put("pickup_stop_id", it) }
        options.dropoffStopId?.takeIf { it.isNotBlank() }?.let { payload.put("dropoff_stop_id", it) }
        return payload.toString().toRequestBody(jsonMediaType)
    }

    private fun parseCheckoutOrder(root: JSONObject): CheckoutOrderPayload {
        // Each missing section becomes an empty object, so every field takes its default instead
        // of throwing.
        val order = root.optJSONObject("order") ?: JSONObject()
        val reservation = root.optJSONObject("reservation") ?: JSONObject()
        val checkout = root.optJSONObject("checkout") ?: JSONObject()
        val trip = root.optJSONObject("trip") ?: JSONObject()
        val pricing = checkout.optJSONObject("pricing") ?: JSONObject()
        val seatSelection = checkout.optJSONObject("seatSelection") ?: JSONObject()
        val terms = checkout.optJSONObject("terms") ?: JSONObject()
        return CheckoutOrderPayload(
            orderId = order.optString("id", ""),
            routeLabel = root.optString("routeLabel", ""),
            company = root.optString("company", ""),
            seatsAvailable = trip.optInt("seatsAvailable", 1).coerceAtLeast(1),
            extraFee = reservation.optDouble("extraFee", pricing.optDouble("reservationFee", 50.0)),
            seatSelectionAllowed = reservation.optBoolean(
                "seatSelectionAllowed",
                seatSelection.optBoolean("allowed"),
            ),
            seatSelectionFee = reservation.optDouble(
                "seatSelectionFee",
                seatSelection.optDouble("fee", 0.0),
            ),
            paymentMethods = parseCheckoutPaymentMethods(reservation),
            stops = parseCheckoutStops(root.optJSONArray("stops")),
            seatLayout = parseCheckoutSeatLayout(checkout.optJSONObject("seatLayout")),
            notice = terms.optString("notice").takeIf { it.isNotBlank() },
        )
    }

    private fun parseCheckoutPaymentMethods(reservation: JSONObject): List<CheckoutPaymentMethod> {
        val arr = reservation.optJSONArray("paymentMethods") ?: JSONArray()
        return buildList {
            for (index in 0 until arr.length()) {
                val item = arr.optJSONObject(index) ?: continue
                val id = item.optString("id", "")
                // Entries that are not objects or have no id are skipped. A missing label falls
                // back to the id.
                if (id.isBlank()) continue
                add(
                    CheckoutPaymentMethod(
                        id = id,
                        label = item.optString("label", id),
                    ),
                )
            }
        }
    }

    private fun parseCheckoutStops(array: JSONArray?): List<CheckoutStopOption> {
        val arr = array ?: JSONArray()
        return buildList {
            for (index in 0 until arr.length()) {
                val item = arr.optJSONObject(index) ?: continue
                val id = item.optString("id", "")
                // Stops without an id are skipped. A blank price is stored as null.
                if (id.isBlank()) continue
                add(
                    CheckoutStopOption(
                        id = id,
                        label = item.optString("label", ""),
                        price = item.optString("price").takeIf { it.isNotBlank() },
                        lat = item.optCoordinate("latitude", "lat"),
                        lng = item.optCoordinate("longitude", "lng"),
                    ),
                )
            }
        }
    }

    private fun parseCheckoutSeatLayout(layout: JSONObject?): FleetSeatLayout? {
        // A missing layout gives null rather than an empty layout.
        layout ?: return null
        val occupiedArr = layout.optJSONArray("occupiedSeats") ?: JSONArray()
        val occupied = buildSet {
            for (index in 0 until occupiedArr.length()) {
                // optInt turns a non-numeric entry into 0, and the set drops duplicate seat
                // numbers.
                add(occupiedArr.optInt(index))
            }
        }
        return FleetSeatLayout(
            totalSeats = layout.optInt("totalSeats", 0),
            seatsPerRow = layout.optInt("seatsPerRow", 5),
            occupiedSeats = occupied,
            availableSeats = layout.optInt("availableSeats", 0),
            bookedSeats = layout.optInt("bookedSeats", 0),
        )
    }

    suspend fun getCustomerBookings(
        baseUrl: String,
        token: String,
        page: Int = 1,
        limit: Int = 20,
    ): Result<CustomerBookingPage> = withContext(Dispatchers.IO) {
        // Network and parse errors come back as Result.failure instead of being thrown.
        runCatching {
            val body = execute(
                authorizedGet(baseUrl, token, "/api/me/trips?page=$page&limit=$limit"),
            )
            parseCustomerBookings(body)
        }
    }

    suspend fun getCustomerBookingDetail(
        baseUrl: String,
        token: String,
        passengerId: String,
    ): Result<CustomerBookingItem> = withContext(Dispatchers.IO) {
        runCatching {
            parseCustomerBookingItem(
                JSONObject(execute(authorizedGet(baseUrl, token, "/api/me/trips/$passengerId"))),
            )
        }
    }

}
