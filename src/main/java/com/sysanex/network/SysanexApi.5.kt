package com.sysanex.network

import com.sysanex.network.model.CheckoutConfirmOptions
import com.sysanex.network.model.CompanyDetailPage
import com.sysanex.network.model.CompanyOption
import com.sysanex.network.model.CompanyRouteRow
import com.sysanex.network.model.PartnerProgramStatus
import com.sysanex.network.model.PromoValidation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

// This file shows part 5 of 11 of the SysanexApi class. It holds the suspend calls that
// load company details and partner program status, update the partner program, and
// validate a promo code on a checkout order, each run on the IO dispatcher.
// Members used here, declared in other parts:
//   private fun buildConfirmPayload(options: CheckoutConfirmOptions): RequestBody
//   fun publicGet(baseUrl: String, path: String): Request
//   fun authorizedGet(baseUrl: String, token: String, path: String): Request
//   fun execute(request: Request, set: Set<...> = default): String
//   fun url(baseUrl: String, path: String): String
//   fun bearer(token: String): String
class SysanexApi {
    /** Company profile with routes — `GET /api/companies/{id}`. */
    suspend fun getCompanyDetail(baseUrl: String, companyId: String): Result<CompanyDetailPage> =
        withContext(Dispatchers.IO) {
            // Errors from execute() and from JSON parsing come back as a failed Result instead of
            // being thrown.
            runCatching {
                val root = JSONObject(execute(publicGet(baseUrl, "/api/companies/$companyId")))
                // A missing "company" or "routes" gives empty defaults rather than a failure. Only
                // an unparsable body or a failed request makes the Result fail.
                val company = root.optJSONObject("company") ?: JSONObject()
                val routesArr = root.optJSONArray("routes") ?: JSONArray()
                val routes = buildList {
                    for (i in 0 until routesArr.length()) {
                        // Non-object entries and entries with a missing or blank id are skipped,
                        // so routes can be shorter than the JSON array.
                        val r = routesArr.optJSONObject(i) ?: continue
                        val id = r.optString("id", "").takeIf { it.isNotBlank() } ?: continue
                        add(
                            CompanyRouteRow(
                                id = id,
                                origin = r.optString("origin", ""),
                                destination = r.optString("destination", ""),
                                label = r.optString("label", "").takeIf { it.isNotBlank() },
                                stopCount = r.optInt("stop_count", 0),
                            ),
                        )
                    }
                }
                // Each field falls back in turn. The id falls back to the requested one, and
                // routeCount to the number of parsed routes. Contact falls back to "phone" and
                // about to "description".
                CompanyDetailPage(
                    company = CompanyOption(
                        id = company.optString("id", companyId),
                        name = company.optString("name", ""),
                        address = company.optString("address", ""),
                        routeCount = company.optInt("route_count", routes.size),
                        contact = company.optString("contact", company.optString("phone", "")),
                        about = company.optString("about", company.optString("description", "")),
                    ),
                    routes = routes,
                )
            }
        }

    /** Partner program status — `GET /api/me/partner-program`. */
    suspend fun getPartnerProgram(baseUrl: String, token: String): Result<PartnerProgramStatus> =
        withContext(Dispatchers.IO) {
            runCatching {
                val o = JSONObject(execute(authorizedGet(baseUrl, token, "/api/me/partner-program")))
                PartnerProgramStatus(
                    enabled = o.optBoolean("enabled", false),
                    pointsBalance = o.optInt("points_balance", 0),
                    referralUrl = o.optString("referral_url", ""),
                )
            }
        }

    /** Turns the partner program on or off — `POST /api/me/partner-program`. */
    suspend fun updatePartnerProgram(
        baseUrl: String,
        token: String,
        enabled: Boolean,
    ): Result<PartnerProgramStatus> = withContext(Dispatchers.IO) {
        runCatching {
            val body = JSONObject().put("enabled", enabled).toString()
                .toRequestBody("application/json".toMediaType())
            val o = JSONObject(
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/me/partner-program"))
                        .header("Authorization", bearer(token))
                        .post(body)
                        .build(),
                ),
            )
            // If the response omits "enabled", the requested value is reported back in its place.
            PartnerProgramStatus(
                enabled = o.optBoolean("enabled", enabled),
                pointsBalance = o.optInt("points_balance", 0),
                referralUrl = o.optString("referral_url", ""),
            )
        }
    }

    /** Validates a promo code on an order — `POST /api/trip-passengers/{orderId}/validate-promo`. */
    suspend fun validatePromoCode(
        baseUrl: String,
        token: String,
        orderId: String,
        promoCode: String,
        options: CheckoutConfirmOptions,
    ): Result<PromoValidation> = withContext(Dispatchers.IO) {
        runCatching {
            // Promo checking reuses the confirm payload with the code under test and "on_site"
            // payment put in place of the caller's values, so the server sees the same order it
            // would confirm.
            val payload = buildConfirmPayload(
                options.copy(promoCode = promoCode, paymentMethod = "on_site"),
            )
            val o = JSONObject(
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/trip-passengers/$orderId/validate-promo"))
                        .header("Authorization", bearer(token))
                        .post(payload)
                        .build(),
                ),
            )
            // The has() checks keep absent amounts null, so callers can tell "not given" from
            // zero. A present but non-numeric value still reads as 0.
            PromoValidation(
                code = o.optString("code", promoCode),
                discountPercent = if (o.has("discount_percent")) o.optInt("discount_percent") else null,
                discountCents = if (o.has("discount_cents")) o.optInt("discount_cents") else null,
                segmentFareCents = if (o.has("segment_fare_cents")) o.optInt("segment_fare_cents") else null,
            )
        }
    }

}
