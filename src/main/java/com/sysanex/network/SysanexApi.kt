/*
 * Wraps the backend's HTTP API for the customer app. Each public suspend method builds an OkHttp
 * request, runs it on Dispatchers.IO inside runCatching and parses the JSON reply into a model, so
 * callers get a Result rather than an exception. Requests are built by publicGet, authorizedGet or
 * an inline Request.Builder. Nearly all of them then go through execute, which reads the whole
 * body, checks for maintenance, checks the status code against the allowed set and returns the raw
 * text; the availability probe runs its own version of the maintenance check. The language tag in
 * the companion is shared by every instance and read each time a request that carries
 * Accept-Language is built. Parsing is lenient: missing fields fall back to defaults, and
 * malformed array entries are skipped rather than failing the call.
 */
package com.sysanex.network

import com.sysanex.diagnostics.DiagnosticsHttp
import com.sysanex.network.model.AnnouncementItem
import com.sysanex.network.model.CheckoutConfirmOptions
import com.sysanex.network.model.CheckoutOrderPayload
import com.sysanex.network.model.CheckoutPaymentMethod
import com.sysanex.network.model.CheckoutStopOption
import com.sysanex.network.model.CompanyDetailPage
import com.sysanex.network.model.CompanyOption
import com.sysanex.network.model.CompanyRouteRow
import com.sysanex.network.model.ConfirmOrderResult
import com.sysanex.network.model.CustomerBookingItem
import com.sysanex.network.model.CustomerBookingPage
import com.sysanex.network.model.DraftOrderResult
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.network.model.FleetNextStop
import com.sysanex.network.model.FleetRouteDetail
import com.sysanex.network.model.FleetSeatLayout
import com.sysanex.network.model.HealthStatusDto
import com.sysanex.network.model.MeProfile
import com.sysanex.network.model.MercureConfig
import com.sysanex.network.model.PartnerProgramStatus
import com.sysanex.network.model.PhoneResendResult
import com.sysanex.network.model.PhoneVerifyResult
import com.sysanex.network.model.ProfileUpdateResult
import com.sysanex.network.model.PromoValidation
import com.sysanex.network.model.PublicTripTracking
import com.sysanex.network.model.RegisterCustomerResult
import com.sysanex.network.model.SearchTripRow
import com.sysanex.network.model.TripDetailSummary
import com.sysanex.network.model.TripRoutePage
import com.sysanex.network.model.TripRoutePolyline
import com.sysanex.network.model.TripRouteRow
import com.sysanex.network.model.TripRouteSchedule
import com.sysanex.network.model.TripRouteStop
import com.sysanex.network.model.TripRouteValidation
import com.sysanex.settings.ApiUrlBuilder
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Apart from the injected client and a fixed media type, instances hold no state, so one instance
 * can serve concurrent calls. The language tag lives in the companion, so changing it affects
 * every instance, including `shared`.
 */
class SysanexApi(
    private val httpClient: OkHttpClient = defaultClient()
) {
    /**
     * Used for every JSON request body except the one in updatePartnerProgram, which builds its
     * own media type without the charset parameter.
     */
    private val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    companion object {
        // Caps the whole call, covering connect, write and read together. It is set a little above
        // the 30-second per-phase timeouts of defaultClient, so a slow call can still fail on the
        // overall limit even when no single phase exceeds 30 seconds.
        private const val CALL_TIMEOUT_SECONDS = 35L

        /** Value of [CLIENT_SOURCE_HEADER] identifying this client. */
        const val CLIENT_SOURCE_CUSTOMER = "mobile-customer"

        /** Header naming the kind of client that sends a request. */
        const val CLIENT_SOURCE_HEADER = "X-ST-Client-Source"

        // Used by resendRegistrationCode when the 202 response has no retryAfterSeconds field.
        private const val DEFAULT_RETRY_AFTER_SECONDS = 60
        // The only status resendRegistrationCode accepts; a 200 from that endpoint is reported as
        // a failure.
        private const val HTTP_ACCEPTED = 202
        // Integer division truncates, so an elapsed time of 12_999_999 ns is reported as 12 ms.
        private const val NANOS_PER_MILLI = 1_000_000L

        // @Volatile so that a tag set on one thread is seen by requests built on IO threads. With
        // no lock, a request built during a change may carry either the old tag or the new one.
        @Volatile
        private var languageTag = "en"

        // Read-only view for callers. Each request copies it into the Accept-Language header when
        // the request is built, not when it is sent.
        val acceptLanguageTag: String get() = languageTag

        // No validation beyond trimming and lowercasing. Any non-blank text, even text that is not
        // a language tag, is sent as the header value.
        fun setAcceptLanguageTag(tag: String) {
            // " EN-us " becomes "en-us"; a blank tag becomes "en".
            val normalized = tag.trim().lowercase(Locale.ROOT)
            languageTag = normalized.ifBlank { "en" }
        }

        /** Shared instance built with the default client. */
        val shared: SysanexApi = SysanexApi()

        /** Default client used when none is passed in. */
        fun defaultClient(): OkHttpClient =
            OkHttpClient.Builder()
                .addInterceptor(FixtureApiInterceptor())
                .addInterceptor(ClientDeviceHeadersInterceptor())
                .eventListenerFactory(DiagnosticsHttp.eventListenerFactory())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build()
    }

    /**
     * Times the round trip around execute, which includes reading the full body but not parsing
     * it. nanoTime is used because it is monotonic, so wall-clock changes during the call cannot
     * give a negative latency. A non-200 reply or a maintenance reply fails the Result, and no
     * latency is returned.
     */
    suspend fun fetchHealth(baseUrl: String): Result<Pair<HealthStatusDto, Long>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val started = System.nanoTime()
                val body = execute(Request.Builder().url(url(baseUrl, "/health")).get().build())
                // Example: started 1_000_000_000 and now 1_047_300_000 gives 47_300_000 ns, which
                // becomes 47 ms.
                val latencyMs = (System.nanoTime() - started) / NANOS_PER_MILLI
                HealthStatusParser.parse(body) to latencyMs
            }
        }

    /**
     * Sends the credentials as JSON and returns the token string. Only a 200 is accepted.
     * getString throws JSONException when "token" is missing, and runCatching turns that into a
     * failed Result instead of an empty token.
     */
    suspend fun login(baseUrl: String, username: String, password: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body =
                    JSONObject()
                        .put("username", username)
                        .put("password", password)
                        .toString()
                        .toRequestBody(jsonMediaType)
                val response =
                    execute(
                        Request.Builder()
                            .url(url(baseUrl, "/api/login"))
                            .acceptLanguage()
                            .post(body)
                            .build(),
                    )
                JSONObject(response).getString("token")
            }
        }

    /**
     * Optional fields are left out of the JSON when blank, rather than sent as empty strings. Only
     * a 201 counts as success, so even a 200 fails the call.
     */
    suspend fun registerCustomer(
        baseUrl: String,
        username: String,
        email: String,
        password: String,
        fullName: String,
        phone: String = ""
    ): Result<RegisterCustomerResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                val payload = JSONObject().put("password", password).put("fullName", fullName)
                if (username.isNotBlank()) payload.put("username", username)
                if (email.isNotBlank()) payload.put("email", email)
                if (phone.isNotBlank()) payload.put("phone", phone)
                val body = payload.toString().toRequestBody(jsonMediaType)
                val response =
                    execute(
                        Request.Builder()
                            .url(url(baseUrl, "/api/customer/register"))
                            .acceptLanguage()
                            .post(body)
                            .build(),
                        expectedCodes = setOf(201),
                    )
                val json = JSONObject(response)
                // username falls back to the argument when the reply omits it. challengeId and
                // expiresAt become null when absent or blank, which lets callers tell that no
                // verification step was issued.
                RegisterCustomerResult(
                    code = json.optString("code", ""),
                    username = json.optString("username", username),
                    phoneVerificationRequired = json.optBoolean("phoneVerificationRequired", false),
                    challengeId = json.optString("challengeId", "").takeIf { it.isNotBlank() },
                    expiresAt = json.optString("expiresAt", "").takeIf { it.isNotBlank() },
                )
            }
        }

    /**
     * Exchanges a challenge id and code for a token. token is read with getString, so a reply
     * without it fails the Result; code and username default to empty strings.
     */
    suspend fun verifyRegistrationCode(
        baseUrl: String,
        challengeId: String,
        code: String
    ): Result<PhoneVerifyResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body =
                JSONObject()
                    .put("challengeId", challengeId)
                    .put("code", code)
                    .toString()
                    .toRequestBody(jsonMediaType)
            val raw =
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/customer/register/verify"))
                        .acceptLanguage()
                        .post(body)
                        .build(),
                )
            val json = JSONObject(raw)
            PhoneVerifyResult(
                code = json.optString("code", ""),
                token = json.getString("token"),
                username = json.optString("username", ""),
            )
        }
    }

    /**
     * Both identifiers are optional. If both are blank the body is the empty object "{}". Only a
     * 202 counts as success.
     */
    suspend fun resendRegistrationCode(
        baseUrl: String,
        challengeId: String = "",
        phone: String = ""
    ): Result<PhoneResendResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                val payload = JSONObject()
                if (challengeId.isNotBlank()) payload.put("challengeId", challengeId)
                if (phone.isNotBlank()) payload.put("phone", phone)
                val body = payload.toString().toRequestBody(jsonMediaType)
                val response =
                    execute(
                        Request.Builder()
                            .url(url(baseUrl, "/api/customer/register/resend-code"))
                            .acceptLanguage()
                            .post(body)
                            .build(),
                        expectedCodes = setOf(HTTP_ACCEPTED),
                    )
                val json = JSONObject(response)
                // challengeId falls back to the id passed in, which may itself be empty.
                // retryAfterSeconds falls back to 60 when absent.
                PhoneResendResult(
                    code = json.optString("code", ""),
                    challengeId = json.optString("challengeId", challengeId),
                    expiresAt = json.optString("expiresAt", ""),
                    retryAfterSeconds = json.optInt("retryAfterSeconds", DEFAULT_RETRY_AFTER_SECONDS),
                )
            }
        }

    /**
     * Unauthenticated, and sent without Accept-Language. A 200 or a 202 counts as success, and the
     * response body is discarded.
     */
    suspend fun requestPasswordReset(baseUrl: String, email: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body =
                    JSONObject()
                        .put("email", email)
                        .toString()
                        .toRequestBody(jsonMediaType)
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/password/forgot"))
                        .post(body)
                        .build(),
                    expectedCodes = setOf(200, 202),
                )
                Unit
            }
        }

    /**
     * Returns the raw JSON object without mapping it to a model, so callers depend on the server's
     * field names directly.
     */
    suspend fun getEffectiveSettings(baseUrl: String, token: String): Result<JSONObject> =
        withContext(Dispatchers.IO) {
            runCatching {
                JSONObject(execute(authorizedGet(baseUrl, token, "/api/me/settings")))
            }
        }

    /**
     * The request logic sits in patchCustomerSettingsBlock, which returns the suspend lambda that
     * withContext runs on the IO dispatcher.
     */
    suspend fun patchCustomerSettings(
        baseUrl: String,
        token: String,
        customerPrefs: JSONObject,
    ): Result<Unit> = withContext(Dispatchers.IO, patchCustomerSettingsBlock(customerPrefs, baseUrl, token))

    /**
     * Fetches the real-time hub settings for the signed-in user; the reply is parsed by
     * parseMercureConfig.
     */
    suspend fun getMeMercureConfig(baseUrl: String, token: String): Result<MercureConfig> = withContext(Dispatchers.IO) {
        runCatching {
            val req = authorizedGet(baseUrl, token, "/api/me/mercure")
            parseMercureConfig(execute(req))
        }
    }

    /**
     * Same as getMeMercureConfig but scoped to one trip. tripId is placed into the path as given,
     * without URL encoding.
     */
    suspend fun getTripMercureConfig(
        baseUrl: String,
        token: String,
        tripId: String,
    ): Result<MercureConfig> = withContext(Dispatchers.IO) {
        runCatching {
            val req = authorizedGet(baseUrl, token, "/api/trips/$tripId/mercure")
            parseMercureConfig(execute(req))
        }
    }

    /**
     * Any non-200 reply or a reply that is not a JSON object fails the Result; the fields
     * themselves are read leniently by parseMe.
     */
    suspend fun getMe(baseUrl: String, token: String): Result<MeProfile> = withContext(Dispatchers.IO) {
        runCatching {
            val req = authorizedGet(baseUrl, token, "/api/me")
            parseMe(execute(req))
        }
    }

    /**
     * The request logic sits in updateProfileBlock; this function only moves it onto
     * Dispatchers.IO.
     */
    suspend fun updateProfile(
        baseUrl: String,
        token: String,
        fullName: String,
        preferredLocale: String? = null,
    ): Result<ProfileUpdateResult> = withContext(Dispatchers.IO, updateProfileBlock(fullName, preferredLocale, baseUrl, token))

    /**
     * The request logic sits in changePasswordBlock; this function only moves it onto
     * Dispatchers.IO.
     */
    suspend fun changePassword(
        baseUrl: String,
        token: String,
        currentPassword: String,
        newPassword: String,
    ): Result<Unit> = withContext(Dispatchers.IO, changePasswordBlock(currentPassword, newPassword, baseUrl, token))

    /**
     * Builds the lambda that withContext runs. The preferences are nested under a "customer" key,
     * so the body looks like {"customer": {...}}. A 200 or a 204 counts as success, and any reply
     * body is ignored.
     */
    private fun patchCustomerSettingsBlock(
        customerPrefs: JSONObject,
        baseUrl: String,
        token: String,
    ): suspend CoroutineScope.() -> Result<Unit> = {
        runCatching {
            val body = JSONObject().put("customer", customerPrefs).toString().toRequestBody(jsonMediaType)
            execute(
                Request.Builder()
                    .url(url(baseUrl, "/api/me/settings"))
                    .header("Authorization", bearer(token))
                    .acceptLanguage()
                    .patch(body)
                    .build(),
                expectedCodes = setOf(200, 204),
            )
            Unit
        }
    }

    /**
     * Builds the lambda that withContext runs. fullName is always sent; preferredLocale is added
     * only when it is non-null and non-blank, so a blank value never clears the stored locale.
     * Only a 200 is accepted.
     */
    private fun updateProfileBlock(
        fullName: String,
        preferredLocale: String?,
        baseUrl: String,
        token: String,
    ): suspend CoroutineScope.() -> Result<ProfileUpdateResult> = {
        runCatching {
            val body = JSONObject().put("fullName", fullName).apply {
                if (!preferredLocale.isNullOrBlank()) {
                    put("preferredLocale", preferredLocale)
                }
            }
            val raw =
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/me/profile"))
                        .header("Authorization", bearer(token))
                        .acceptLanguage()
                        .patch(body.toString().toRequestBody(jsonMediaType))
                        .build(),
                )
            val json = JSONObject(raw)
            // fullName falls back to the value just sent when the reply omits it. preferredLocale
            // falls back to an empty string, not to the argument.
            ProfileUpdateResult(
                fullName = json.optString("fullName", fullName),
                preferredLocale = json.optString("preferredLocale", ""),
            )
        }
    }

    /**
     * Builds the lambda that withContext runs. Unlike the other authorized writes, this one sends
     * no Accept-Language header. Only a 200 is accepted, and the body is discarded.
     */
    private fun changePasswordBlock(
        currentPassword: String,
        newPassword: String,
        baseUrl: String,
        token: String,
    ): suspend CoroutineScope.() -> Result<Unit> = {
        runCatching {
            val json =
                JSONObject()
                    .put("currentPassword", currentPassword)
                    .put("newPassword", newPassword)
                    .toString()
                    .toRequestBody(jsonMediaType)

            execute(
                Request.Builder()
                    .url(url(baseUrl, "/api/me/change-password"))
                    .header("Authorization", bearer(token))
                    .post(json)
                    .build(),
            )

            Unit
        }
    }

    /**
     * Any status other than 204 fails the Result, including a 200 that carries a body.
     */
    suspend fun pingSession(baseUrl: String, token: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The ping endpoint answers with 204 and no body.
                execute(authorizedGet(baseUrl, token, "/api/me/ping"), expectedCodes = setOf(204))
                Unit
            }
        }
    /**
     * encodeQuery yields an empty string for a null or blank query. Example: query "Da" gives
     * "/api/trip-routes/origins?q=Da", and null gives the bare path.
     */
    suspend fun searchOrigins(baseUrl: String, query: String?): Result<List<String>> =
        withContext(Dispatchers.IO) {
            runCatching { parseStringList(execute(publicGet(baseUrl, "/api/trip-routes/origins${encodeQuery("q", query)}"))) }
        }

    /**
     * origin is always sent, even when blank; q is added only when non-blank. URLEncoder uses form
     * encoding, so origin "Saint Louis" with query "Th" becomes "?origin=Saint+Louis&q=Th".
     */
    suspend fun searchDestinations(baseUrl: String, origin: String, query: String?): Result<List<String>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val params = buildString {
                    append("?origin=").append(URLEncoder.encode(origin, Charsets.UTF_8.name()))
                    if (!query.isNullOrBlank()) append("&q=").append(URLEncoder.encode(query, Charsets.UTF_8.name()))
                }
                parseStringList(execute(publicGet(baseUrl, "/api/trip-routes/destinations$params")))
            }
        }

    /**
     * Both parameters are always sent, even when blank. The reply object is handed to
     * parseTripRouteValidation.
     */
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
            parseTripRouteValidation(JSONObject(execute(publicGet(baseUrl, "/api/trip-routes/validate$params"))))
        }
    }

    /**
     * date is optional and added last only when non-blank. origin and destination are passed to
     * JourneyRowsParser along with the reply.
     */
    suspend fun searchJourneys(
        baseUrl: String,
        origin: String,
        destination: String,
        date: String? = null
    ): Result<List<SearchTripRow>> = withContext(Dispatchers.IO) {
        runCatching {
            val q = buildString {
                append("?origin=").append(URLEncoder.encode(origin, Charsets.UTF_8.name()))
                append("&destination=").append(URLEncoder.encode(destination, Charsets.UTF_8.name()))
                if (!date.isNullOrBlank()) {
                    append("&date=").append(URLEncoder.encode(date, Charsets.UTF_8.name()))
                }
            }
            val raw = execute(publicGet(baseUrl, "/api/trip-routes/journeys$q"))
            JourneyRowsParser.parse(JSONObject(raw), origin, destination)
        }
    }

    /**
     * Blank values are left out. If all four are blank, the lone "?" is dropped and the bare
     * search path is requested. Example: origin "A", query "x" and the rest blank give
     * "?origin=A&q=x".
     */
    suspend fun searchTrips(
        baseUrl: String,
        origin: String = "",
        destination: String = "",
        companyId: String? = null,
        query: String? = null
    ): Result<List<SearchTripRow>> = withContext(Dispatchers.IO) {
        runCatching {
            val params = buildString {
                // first tracks whether the next parameter needs a leading '&'. Only the local
                // appendParam changes it, and it stays true until a non-blank value is written.
                append('?')
                var first = true
                fun appendParam(key: String, value: String) {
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

    /**
     * A reply without "items" yields an empty list instead of a failure. Entries that are not
     * objects, or that lack an id or a name, are skipped.
     */
    suspend fun listPublicCompanies(baseUrl: String): Result<List<CompanyOption>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val raw = execute(publicGet(baseUrl, "/api/companies"))
                val json = JSONObject(raw)
                val arr = json.optJSONArray("items") ?: JSONArray()
                buildList {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        val id = obj.optString("id", "")
                        val name = obj.optString("name", "")
                        if (id.isBlank() || name.isBlank()) continue
                        // contact falls back to "phone" and about falls back to "description", so
                        // either of the server's field names fills the same slot.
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

    /** Company profile with routes — `GET /api/companies/{id}`. */
    suspend fun getCompanyDetail(baseUrl: String, companyId: String): Result<CompanyDetailPage> =
        withContext(Dispatchers.IO) {
            runCatching {
                // A reply without a "company" object still returns a page: the id falls back to
                // the requested companyId and the other fields fall back to blanks.
                val root = JSONObject(execute(publicGet(baseUrl, "/api/companies/$companyId")))
                val company = root.optJSONObject("company") ?: JSONObject()
                val routesArr = root.optJSONArray("routes") ?: JSONArray()
                val routes = buildList {
                    for (i in 0 until routesArr.length()) {
                        val r = routesArr.optJSONObject(i) ?: continue
                        // Route entries without an id are skipped; label becomes null when blank.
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
                // routeCount falls back to the number of routes parsed above when the company
                // object has no route_count.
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
                // Missing fields fall back to disabled, 0 points and an empty referral URL.
                val o = JSONObject(execute(authorizedGet(baseUrl, token, "/api/me/partner-program")))
                PartnerProgramStatus(
                    enabled = o.optBoolean("enabled", false),
                    pointsBalance = o.optInt("points_balance", 0),
                    referralUrl = o.optString("referral_url", ""),
                )
            }
        }

    /** Turns the partner program on or off — `PUT /api/me/partner-program`. */
    suspend fun updatePartnerProgram(
        baseUrl: String,
        token: String,
        enabled: Boolean,
    ): Result<PartnerProgramStatus> = withContext(Dispatchers.IO) {
        // Sent as PUT with only the "enabled" flag. If the reply omits "enabled", the value just
        // requested is reported back.
        runCatching {
            val body = JSONObject().put("enabled", enabled).toString()
                .toRequestBody("application/json".toMediaType())
            val o = JSONObject(
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/me/partner-program"))
                        .header("Authorization", bearer(token))
                        .put(body)
                        .build(),
                ),
            )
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
        // Sends the same body as confirmOrder, with the promo code replaced and the payment method
        // forced to "on_site" whatever the caller chose.
        runCatching {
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
            // Each discount field is null when its key is absent, so callers can tell "no discount
            // given" apart from a discount of 0.
            PromoValidation(
                code = o.optString("code", promoCode),
                discountPercent = if (o.has("discount_percent")) o.optInt("discount_percent") else null,
                discountCents = if (o.has("discount_cents")) o.optInt("discount_cents") else null,
                segmentFareCents = if (o.has("segment_fare_cents")) o.optInt("segment_fare_cents") else null,
            )
        }
    }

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
        runCatching {
            // Coordinates are added only as a pair, using Double.toString. Example: 14.7 and -17.4
            // give "?userLat=14.7&userLng=-17.4".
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

    /**
     * company_id is added only when non-blank; the reply object is handed to AnnouncementsParser.
     */
    suspend fun listAnnouncements(baseUrl: String, companyId: String? = null): Result<List<AnnouncementItem>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val params =
                    if (companyId.isNullOrBlank()) ""
                    else "?company_id=" + URLEncoder.encode(companyId, Charsets.UTF_8.name())

                val body = JSONObject(execute(publicGet(baseUrl, "/api/announcements$params")))

                AnnouncementsParser.parse(body)
            }
        }

    /**
     * Missing "items" gives an empty list, and a missing or unusable "polyline" gives null;
     * availability defaults to false.
     */
    private fun parseTripRouteValidation(body: JSONObject): TripRouteValidation =
        TripRouteValidation(
            available = body.optBoolean("available", false),
            items = parseFleetMapUnits(body.optJSONArray("items")),
            polyline = parseTripRoutePolyline(body.optJSONObject("polyline")),
        )

    /**
     * A null array is treated as empty. Entries that are not objects are skipped, and so are
     * entries for which FleetMapUnitParser returns null, through mapNotNull.
     */
    private fun parseFleetMapUnits(arr: JSONArray?): List<FleetMapUnit> {
        val list = arr ?: JSONArray()
        return (0 until list.length()).mapNotNull { i ->
            val unit = list.optJSONObject(i) ?: return@mapNotNull null
            FleetMapUnitParser.parse(unit)
        }
    }

    /**
     * Returns null when there is no polyline object or no "coords" array. Otherwise each [lat,
     * lng] pair is read in order.
     */
    private fun parseTripRoutePolyline(poly: JSONObject?): TripRoutePolyline? {
        if (poly == null) return null
        val coordsArr = poly.optJSONArray("coords") ?: return null
        val coords = mutableListOf<Pair<Double, Double>>()
        for (i in 0 until coordsArr.length()) {
            val pair = coordsArr.optJSONArray(i) ?: continue
            // Pairs with fewer than two entries are skipped. Any extra entries after the first two
            // are ignored.
            if (pair.length() < 2) continue
            val lat = pair.optDouble(0, Double.NaN)
            val lng = pair.optDouble(1, Double.NaN)
            // A non-numeric entry gives NaN and drops the whole pair. Example: [[1,2],[3],["x",4]]
            // keeps only (1.0, 2.0).
            if (!lat.isNaN() && !lng.isNaN()) coords.add(lat to lng)
        }
        // Fewer than two usable points gives null rather than a one-point polyline; in the example
        // above, the result would be null. color defaults to "#1E1B4B".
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
            // The lone "?" is dropped when no coordinates are given. Coordinates are added only as
            // a pair, unencoded, as in getCheckoutOrder.
            val q = buildString {
                append("?")
                if (userLat != null && userLng != null) append("userLat=$userLat&userLng=$userLng")
            }.let { if (it == "?") "" else it }
            val body = JSONObject(execute(publicGet(baseUrl, "/api/trips/$tripId/detail$q")))
            val trip = body.optJSONObject("trip")
            // Without a "trip" object, id falls back to the requested tripId and status becomes
            // "inactive" with label "Waiting". optDouble yields NaN for a missing lat or lng,
            // which takeUnless turns into null. seatCountAvailable is null unless the key exists.
            TripDetailSummary(
                id = trip?.optString("id", tripId) ?: tripId,
                routeId = body.optString("routeId", ""),
                origin = body.optString("origin", ""),
                destination = body.optString("destination", ""),
                companyName = body.optString("company", ""),
                status = if (trip?.optBoolean("isActive", false) == true) "active" else "inactive",
                statusLabel = if (trip?.optBoolean("isActive", false) == true) "On the road" else "Waiting",
                lat = trip?.optDouble("lat")?.takeUnless { it.isNaN() },
                lng = trip?.optDouble("lng")?.takeUnless { it.isNaN() },
                seatCountAvailable = trip?.let { if (it.has("seatsAvailable")) it.optInt("seatsAvailable") else null },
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
        query: String? = null,
    ): Result<List<FleetMapUnit>> = withContext(Dispatchers.IO) {
        runCatching {
            // Uses the StringBuilder.appendParam extension, which returns the updated first flag;
            // skipped null or blank values leave it unchanged. Example: only origin "A" gives
            // "?origin=A".
            val q =
                buildString {
                    append('?')
                    var first = true

                    first = appendParam(first, "companyId", companyId)
                    first = appendParam(first, "origin", origin)
                    first = appendParam(first, "destination", destination)
                    first = appendParam(first, "q", query)
                }.let { built ->
                    if (built == "?") "" else built
                }

            // A blank token is treated like no token, so the request goes out public, with no
            // Authorization header.
            val authorized = !token.isNullOrBlank()

            val request =
                if (authorized) {
                    // The non-null assertion cannot fail here, because authorized is true only
                    // when token is non-null and non-blank.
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

            val arr =
                body.optJSONArray("items")
                    ?: JSONArray()

            buildList {
                for (i in 0 until arr.length()) {
                    val o =
                        arr.optJSONObject(i)
                            ?: continue

                    // Entries that FleetMapUnitParser rejects, by returning null, are dropped
                    // instead of failing the list.
                    FleetMapUnitParser.parse(o)?.let(::add)
                }
            }
        }
    }

    /** Registered trip routes (`/api/trip-routes`). */
    suspend fun listTripRoutes(
        baseUrl: String,
        query: String? = null,
        page: Int = 1,
        limit: Int = 50,
    ): Result<TripRoutePage> = withContext(Dispatchers.IO) {
        // page is sent only above 1 and limit only when it differs from 50, so default calls hit
        // the bare path. Example: page 2, limit 50 and no query give "?page=2".
        runCatching {
            val params = buildString {
                append('?')
                var first = true
                fun param(key: String, value: String?) {
                    if (value.isNullOrBlank()) return
                    if (!first) append('&')
                    append(key).append('=')
                    append(URLEncoder.encode(value, Charsets.UTF_8.name()))
                    first = false
                }
                param("q", query)
                if (page > 1) param("page", page.toString())
                if (limit != 50) param("limit", limit.toString())
            }.let { if (it == "?") "" else it }

            val request = publicGet(baseUrl, "/api/trip-routes$params")
            parseTripRoutePage(JSONObject(execute(request)))
        }
    }

    /**
     * Rows without an id are skipped. total falls back to the number of rows kept, and page and
     * pages default to 1.
     */
    private fun parseTripRoutePage(body: JSONObject): TripRoutePage {
        val itemsArr = body.optJSONArray("items") ?: JSONArray()
        val items = buildList {
            for (i in 0 until itemsArr.length()) {
                val o = itemsArr.optJSONObject(i) ?: continue
                val id = o.optString("id", "")
                if (id.isBlank()) continue
                add(
                    TripRouteRow(
                        id = id,
                        origin = o.optString("origin", ""),
                        destination = o.optString("destination", ""),
                        routeLabel = o.optString("label", ""),
                        companyName = o.optString("company", ""),
                        companyId = o.optString("companyId").takeIf { it.isNotBlank() },
                        stopCount = if (o.has("stopCount")) o.optInt("stopCount") else null,
                    )
                )
            }
        }
        return TripRoutePage(
            items = items,
            page = body.optInt("page", 1),
            pages = body.optInt("pages", 1),
            total = body.optInt("total", items.size),
        )
    }

    /**
     * Route card detail.
     * Pass [tripId] to prefer a specific trip.
     */
    suspend fun getFleetRouteDetail(
        baseUrl: String,
        routeId: String,
        tripId: String? = null,
        token: String? = null,
        userLat: Double? = null,
        userLng: Double? = null,
    ): Result<FleetRouteDetail> = withContext(Dispatchers.IO) {
        // fetchFleetRouteDetail already returns a Result, so it is returned as is rather than
        // wrapped in a second runCatching.
        fetchFleetRouteDetail(token, baseUrl, routeId, tripId, userLat, userLng)
    }

    /** Single-trip detail. */
    suspend fun getFleetTripDetail(
        baseUrl: String,
        tripId: String,
        token: String? = null,
        userLat: Double? = null,
        userLng: Double? = null,
    ): Result<FleetRouteDetail> = withContext(Dispatchers.IO) {
        fetchFleetTripDetail(token, baseUrl, tripId, userLat, userLng)
    }

    /**
     * Not suspend; callers must run it off the main thread, as getFleetRouteDetail does by
     * switching to Dispatchers.IO.
     */
    private fun fetchFleetRouteDetail(
        token: String?,
        baseUrl: String,
        routeId: String,
        tripId: String?,
        userLat: Double?,
        userLng: Double?,
    ): Result<FleetRouteDetail> =
        runCatching {
            // tripId comes first when non-blank, and coordinates are added only as a pair.
            // Example: tripId "t1" with 1.5 and 2.0 gives "?tripId=t1&userLat=1.5&userLng=2.0".
            // With neither, the "?" is dropped.
            val q =
                buildString {
                    append('?')
                    var first = true

                    first = appendParam(first, "tripId", tripId)

                    if (userLat != null && userLng != null) {
                        first = appendParam(first, "userLat", userLat.toString())
                        first = appendParam(first, "userLng", userLng.toString())
                    }
                }.let { built ->
                    if (built == "?") "" else built
                }

            // A blank token is treated like no token, so the route detail is fetched as a public
            // request.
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

    /**
     * Requests the trip detail path but parses the reply with the same parseFleetRouteDetail as
     * the route view, so both screens share one model.
     */
    private fun fetchFleetTripDetail(
        token: String?,
        baseUrl: String,
        tripId: String,
        userLat: Double?,
        userLng: Double?,
    ): Result<FleetRouteDetail> =
        runCatching {
            val q =
                buildString {
                    append('?')

                    // Coordinates are added only as a pair, written directly without URL encoding,
                    // so no separator logic is needed.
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

    /** Appends `key=value` unless [value] is blank; returns whether the next param is still the first. */
    private fun StringBuilder.appendParam(
        isFirst: Boolean,
        key: String,
        value: String?,
    ): Boolean {
        // A null or blank value writes nothing and passes isFirst through unchanged, so a later
        // parameter still gets no leading '&'.
        if (value.isNullOrBlank()) return isFirst

        if (!isFirst) append('&')

        append(key)
            .append('=')
            .append(URLEncoder.encode(value, Charsets.UTF_8.name()))

        // Example: starting from "?", appendParam(true, "origin", "A b") writes "origin=A+b" and
        // returns false, so the next call prefixes '&'.
        return false
    }

    /**
     * Posts an empty JSON object. Only a 201 is accepted, and the new order id is derived through
     * extractOrderId.
     */
    suspend fun createDraftOrder(
        baseUrl: String,
        token: String,
        tripId: String,
    ): Result<DraftOrderResult> = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder()
                .url(url(baseUrl, "/api/trips/$tripId/trip-passengers"))
                .header("Authorization", bearer(token))
                .post("{}".toRequestBody(jsonMediaType))
                .build()
            val text = execute(request, setOf(201))
            val json = JSONObject(text)
            val bookUrl = json.optString("book_url", "")
            // status defaults to "created" when the reply omits it.
            DraftOrderResult(
                orderId = extractOrderId(bookUrl, json.optString("id", "")),
                status = json.optString("status", "created"),
                bookUrl = bookUrl,
            )
        }
    }

    /**
     * Only a 200 is accepted. The body comes from buildConfirmPayload, and the orderId in the
     * result is the one passed in, not one read from the reply.
     */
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
            // status defaults to "reserved". Blank redirect and payment ids become null, and a
            // missing total_extra_fees (NaN from optDouble) becomes null. seat_count is kept only
            // when the key exists.
            ConfirmOrderResult(
                orderId = orderId,
                status = json.optString("status", "reserved"),
                redirectUrl = json.optString("redirect_url").ifBlank { null },
                paymentId = json.optString("payment_id").ifBlank { null },
                totalExtraFees = json.optDouble("total_extra_fees").takeIf { !it.isNaN() },
                seatCount = json.optInt("seat_count").takeIf { json.has("seat_count") },
            )
        }
    }

    /**
     * Missing reservation, checkout and viewer objects are replaced by empty ones, so their flags
     * read as false. trip, distance, schedule and terms stay nullable, and the fields that depend
     * on them come out null.
     */
    private fun parseFleetRouteDetail(body: JSONObject): FleetRouteDetail {
        val trip = body.optJSONObject("trip")
        val reservation = body.optJSONObject("reservation") ?: JSONObject()
        val checkout = body.optJSONObject("checkout") ?: JSONObject()
        val viewer = checkout.optJSONObject("viewer") ?: JSONObject()
        val distance = checkout.optJSONObject("distance")
        val scheduleJson = body.optJSONObject("schedule")
        val stopsJson = body.optJSONArray("stops") ?: JSONArray()
        // Each stop's sortOrder defaults to its position in the array, and the list is then sorted
        // by it. Example: stops with sortOrder 3 and no sortOrder (index 1) come out with the
        // index-1 stop first.
        val stops = buildList {
            for (i in 0 until stopsJson.length()) {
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
        // A next stop with a blank label is discarded, leaving nextStop null.
        val nextStop = checkout.optJSONObject("nextStop")?.let { stop ->
            FleetNextStop(
                label = stop.optString("label", ""),
                price = stop.optString("price").ifBlank { null },
            ).takeIf { it.label.isNotBlank() }
        }
        // totalSeats defaults to 45, and seatsPerRow is forced to at least 1, so a 0 or a negative
        // value becomes 1.
        val seatLayout = checkout.optJSONObject("seatLayout")?.let { seats ->
            FleetSeatLayout(
                totalSeats = seats.optInt("totalSeats", 45),
                seatsPerRow = seats.optInt("seatsPerRow", 5).coerceAtLeast(1),
                occupiedSeats = buildSet {
                    // Non-numeric entries read as 0, and the Set removes duplicates.
                    val occupied = seats.optJSONArray("occupiedSeats") ?: JSONArray()
                    for (i in 0 until occupied.length()) {
                        add(occupied.optInt(i))
                    }
                },
                availableSeats = seats.optInt("availableSeats", 0),
                bookedSeats = seats.optInt("bookedSeats", buildSet {
                    val occupied = seats.optJSONArray("occupiedSeats") ?: JSONArray()
                    for (i in 0 until occupied.length()) {
                        add(occupied.optInt(i))
                    }
                }.size),
            )
        }
        val terms = checkout.optJSONObject("terms")
        // Trip-derived values are null when trip is missing, except tripActive and
        // connected, which become false. reservationFee defaults to 50.0.
        return FleetRouteDetail(
            routeId = body.optString("routeId", ""),
            routeLabel = body.optString("routeLabel", ""),
            origin = body.optString("origin", ""),
            destination = body.optString("destination", ""),
            companyName = body.optString("company", ""),
            companyId = body.optString("companyId").ifBlank { null },
            tripId = trip?.optString("id")?.ifBlank { null },
            driverName = trip?.optString("driverName")?.ifBlank { null },
            seatsAvailable = trip?.takeIf { it.has("seatsAvailable") }?.optInt("seatsAvailable"),
            passengersBooked = trip?.takeIf { it.has("passengersBooked") }?.optInt("passengersBooked"),
            reservationEnabled = reservation.optBoolean("enabled", false),
            reservationCanReserve = reservation.optBoolean("canReserve", false),
            reservationFee = reservation.optDouble("extraFee", 50.0),
            canPurchase = viewer.optBoolean("canPurchase", false),
            distanceLabel = distance?.optString("label")?.ifBlank { null },
            distanceKm = distance?.optDouble("km")?.takeIf { !it.isNaN() },
            tripActive = trip?.optBoolean("isActive", false) == true,
            nextStop = nextStop,
            seatLayout = seatLayout,
            termsNotice = terms?.optString("notice")?.ifBlank { null },
            vehicleCapacity = trip?.takeIf { it.has("vehicleCapacity") }?.optInt("vehicleCapacity"),
            lat = trip?.optDouble("lat")?.takeIf { !it.isNaN() },
            lng = trip?.optDouble("lng")?.takeIf { !it.isNaN() },
            lastGpsAt = trip?.optString("lastGpsAt")?.ifBlank { null },
            connected = trip?.optBoolean("connected", false) == true,
            progressPercent = trip?.takeIf { it.has("progressPercent") }?.optInt("progressPercent"),
            stops = stops,
            schedule = routeSchedule,
        )
    }

    /**
     * Entries in "weekdays" that are not numbers read as 0; a missing array gives an empty list.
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
        // Blank departure times become null. intervalMinutes is null when the key is absent or the
        // value is 0 or less, so 0 never means "every 0 minutes".
        return TripRouteSchedule(
            firstDeparture = scheduleJson.optString("firstDeparture", "").ifBlank { null },
            lastDeparture = scheduleJson.optString("lastDeparture", "").ifBlank { null },
            intervalMinutes = scheduleJson.optInt("intervalMinutes")
                .takeIf { scheduleJson.has("intervalMinutes") && it > 0 },
            weekdays = weekdays,
        )
    }

    /**
     * Seat count, payment method, seat choice flag and selected seats are always sent. The
     * optional fields are added only when they have content.
     */
    private fun buildConfirmPayload(options: CheckoutConfirmOptions): RequestBody {
        val payload = JSONObject()
            .put("seat_count", options.seatCount)
            .put("payment_method", options.paymentMethod)
            .put("choose_seats", options.chooseSeats)
            .put("selected_seats", JSONArray(options.selectedSeats))
        // The promo code is trimmed and uppercased, so " summer10 " is sent as "SUMMER10"; a blank
        // code sends no promo_code key at all.
        options.promoCode?.trim()?.takeIf { it.isNotBlank() }?.let {
            payload.put("promo_code", it.uppercase())
        }
        options.pickupStopId?.takeIf { it.isNotBlank() }?.let { payload.put("pickup_stop_id", it) }
        options.dropoffStopId?.takeIf { it.isNotBlank() }?.let { payload.put("dropoff_stop_id", it) }
        return payload.toString().toRequestBody(jsonMediaType)
    }

    /**
     * Missing sections are replaced by empty objects, so every field falls back to its default
     * instead of failing the parse.
     */
    private fun parseCheckoutOrder(root: JSONObject): CheckoutOrderPayload {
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
            companyName = root.optString("company", ""),
            seatsAvailable = trip.optInt("seatsAvailable", 1).coerceAtLeast(1),
            reservationFee = reservation.optDouble("extraFee", pricing.optDouble("reservationFee", 50.0)),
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
            termsNotice = terms.optString("notice").takeIf { it.isNotBlank() },
        )
    }

    /**
     * Methods without an id are skipped, and the label falls back to the id. Example:
     * {"id":"cash"} gives a method labelled "cash".
     */
    private fun parseCheckoutPaymentMethods(reservation: JSONObject): List<CheckoutPaymentMethod> {
        val arr = reservation.optJSONArray("paymentMethods") ?: JSONArray()
        return buildList {
            for (index in 0 until arr.length()) {
                val item = arr.optJSONObject(index) ?: continue
                val id = item.optString("id", "")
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

    /**
     * Stops without an id are skipped, because an id is what gets sent back as pickup_stop_id or
     * dropoff_stop_id. Blank prices become null.
     */
    private fun parseCheckoutStops(array: JSONArray?): List<CheckoutStopOption> {
        val arr = array ?: JSONArray()
        return buildList {
            for (index in 0 until arr.length()) {
                val item = arr.optJSONObject(index) ?: continue
                val id = item.optString("id", "")
                if (id.isBlank()) continue
                add(
                    CheckoutStopOption(
                        id = id,
                        label = item.optString("label", ""),
                        price = item.optString("price").takeIf { it.isNotBlank() },
                        latitude = item.optCoordinate("latitude", "lat"),
                        longitude = item.optCoordinate("longitude", "lng"),
                    ),
                )
            }
        }
    }

    /**
     * Defaults here differ from the seat layout in parseFleetRouteDetail: totalSeats and
     * bookedSeats fall back to 0, and seatsPerRow is kept as sent with no minimum.
     */
    private fun parseCheckoutSeatLayout(layout: JSONObject?): FleetSeatLayout? {
        layout ?: return null
        val occupiedArr = layout.optJSONArray("occupiedSeats") ?: JSONArray()
        val occupied = buildSet {
            for (index in 0 until occupiedArr.length()) {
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

    /**
     * page and limit are inserted into the query as given, with no range check.
     */
    suspend fun getCustomerBookings(
        baseUrl: String,
        token: String,
        page: Int = 1,
        limit: Int = 20,
    ): Result<CustomerBookingPage> = withContext(Dispatchers.IO) {
        runCatching {
            val body = execute(
                authorizedGet(baseUrl, token, "/api/me/trips?page=$page&limit=$limit"),
            )
            parseCustomerBookings(body)
        }
    }

    /**
     * Parses the single booking with the same parseCustomerBookingItem used for the list.
     */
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

    suspend fun getPublicTripTracking(baseUrl: String, tripId: String): Result<PublicTripTracking> =
        withContext(Dispatchers.IO) {
            runCatching {
                 // A missing lat or lng (NaN) becomes null, and id falls back to the requested
                 // tripId.
                 val json = JSONObject(execute(publicGet(baseUrl, "/api/trips/$tripId")))
                 PublicTripTracking(
                     id = json.optString("id", tripId),
                     lat = json.optDouble("lat").takeIf { !it.isNaN() },
                     lng = json.optDouble("lng").takeIf { !it.isNaN() },
                     origin = json.optString("origin", ""),
                     destination = json.optString("destination", ""),
                     status = json.optString("status", ""),
                 )
             }
        }

    /**
     * Sends a position as latitude and longitude. Only a 204 is accepted.
     */
    suspend fun postLiveSignal(
        baseUrl: String,
        token: String,
        lat: Double,
        lng: Double,
        tripId: String? = null,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val payload = JSONObject().put("latitude", lat).put("longitude", lng)
                // The trip id is optional and only sent when present.
                if (!tripId.isNullOrBlank()) {
                    payload.put("tripId", tripId)
                }
                val request =
                    Request.Builder()
                        .url(url(baseUrl, "/api/me/live-signals"))
                        .header("Authorization", bearer(token))
                        .post(payload.toString().toRequestBody(jsonMediaType))
                        .build()
                execute(request, expectedCodes = setOf(204))
                Unit
            }
        }

    /**
     * Entries that are not objects are skipped. total falls back to the number of parsed items,
     * and page and pages default to 1.
     */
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
        // When a travelRoute object exists, its origin and destination are used even if they are
        // missing there; optString then gives "" and the top-level fields are not consulted.
        val tr = o.optJSONObject("travelRoute")
        val origin = tr?.optString("origin") ?: o.optString("origin", "")
        val destination = tr?.optString("destination") ?: o.optString("destination", "")
        // When both origin and destination are non-blank, they are written directly one after the
        // other. Otherwise the server's routeLabel is used, or an empty string.
        val routeLabel = when {
            origin.isNotBlank() -> {
                if (destination.isNotBlank()) "$origin$destination" else o.optString("routeLabel", "")
            }
            else -> o.optString("routeLabel", "")
        }
        // The camelCase key wins over the snake_case one. Both absent, or both JSON null, gives
        // null rather than 0.
        val partnerPoints = when {
            o.has("partnerPoints") && !o.isNull("partnerPoints") -> o.optInt("partnerPoints")
            o.has("partner_points") && !o.isNull("partner_points") -> o.optInt("partner_points")
            else -> null
        }
        val priceLabel = o.optString("priceLabel", o.optString("price", "")).takeIf { it.isNotBlank() }
        val status = o.optString("status", "")
        // tripId tries the top level, then trip.id, then "". tripReadableId tries tripReadableId,
        // readableId, then trip.readableId. seatCount tries seatCount, seat_count, then 1.
        return CustomerBookingItem(
            id = o.optString("id", ""),
            tripId = o.optString("tripId", o.optJSONObject("trip")?.optString("id", "") ?: ""),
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

    /**
     * An explicit "fulfilled" flag wins even when it is false; otherwise a non-blank tripEndedAt
     * or a completed/fulfilled status, matched without regard to case, counts. Example: no flag,
     * empty tripEndedAt and status "Completed" give true.
     */
    private fun parseBookingFulfilled(o: JSONObject, status: String): Boolean =
        when {
            o.has("fulfilled") && !o.isNull("fulfilled") -> o.optBoolean("fulfilled")
            o.optString("tripEndedAt", "").isNotBlank() -> true
            status.equals("completed", ignoreCase = true) ||
                status.equals("fulfilled", ignoreCase = true) -> true
            else -> false
        }

    /**
     * Accepts items as plain strings or as objects carrying "label" (or failing that "name").
     * Blank values and entries of other types, such as numbers, are dropped.
     */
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

    /**
     * The reply's "id" wins. Otherwise the last path segment of bookUrl is used. Example:
     * "/book/abc123/" is trimmed to "book/abc123", so "abc123" is used; an empty bookUrl gives "".
     */
    private fun extractOrderId(bookUrl: String, fallback: String): String =
        if (fallback.isNotBlank()) fallback else bookUrl.trim('/').split('/').lastOrNull().orEmpty()

    /**
     * Adds the leading "?", so the result can only be used as the sole query parameter of a path.
     */
    private fun encodeQuery(name: String, value: String?): String =
        if (value.isNullOrBlank()) "" else "?$name=${URLEncoder.encode(value, Charsets.UTF_8.name())}"

    /**
     * Unauthenticated, with no Accept-Language header. A 200, 202 or 204 counts as success, and
     * map { } drops the returned body to give Unit.
     */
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

    /** Probes `/api/customer/app-start`; maintenance responses set [MaintenanceGate]. */
    suspend fun probeCustomerAvailability(baseUrl: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Skips execute, so no status code counts as a failure here. Any reply that
            // MaintenanceErrors does not classify as maintenance, even a 4xx or 5xx, clears
            // MaintenanceGate and succeeds. Network errors fail the Result without touching the
            // gate.
            runCatching {
                httpClient.newCall(
                    Request.Builder()
                        .url(url(baseUrl, "/api/customer/app-start"))
                        .post("{}".toRequestBody(jsonMediaType))
                        .build(),
                ).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    val errorCode = parseErrorCode(body)
                    if (MaintenanceErrors.isMaintenance(response.code, errorCode)) {
                        MaintenanceGate.enter(MaintenanceErrors.messageFromBody(body))
                        throw SysanexHttpException(
                            response.code,
                            MaintenanceErrors.messageFromBody(body) ?: "HTTP ${response.code}",
                            errorCode,
                        )
                    }
                    MaintenanceGate.clear()
                }
            }
        }

    suspend fun postCustomerCrashes(baseUrl: String, payload: JSONObject): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            execute(
                Request.Builder()
                    .url(url(baseUrl, "/api/customer/crashes"))
                    .post(payload.toString().toRequestBody(jsonMediaType))
                    .build(),
                setOf(200, 202, 204),
            )
            Unit
        }
    }

    /**
     * Unauthenticated GET that carries the current language tag.
     */
    private fun publicGet(baseUrl: String, path: String): Request =
        Request.Builder()
            .url(url(baseUrl, path))
            .header("Accept-Language", acceptLanguageTag)
            .get()
            .build()

    /**
     * Same as publicGet, with a bearer token added.
     */
    private fun authorizedGet(baseUrl: String, token: String, path: String): Request =
        Request.Builder()
            .url(url(baseUrl, path))
            .header("Authorization", bearer(token))
            .header("Accept-Language", acceptLanguageTag)
            .get()
            .build()

    /**
     * Blocking. Every caller runs it on Dispatchers.IO. use closes the response after the body is
     * read in full. The maintenance check runs before the status check, so a maintenance reply
     * fails the call even when its code is in expectedCodes.
     */
    private fun execute(request: Request, expectedCodes: Set<Int> = setOf(200)): String {
        httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            val errorCode = parseErrorCode(body)
            if (MaintenanceErrors.isMaintenance(response.code, errorCode)) {
                MaintenanceGate.enter(MaintenanceErrors.messageFromBody(body))
                throw SysanexHttpException(
                    response.code,
                    MaintenanceErrors.messageFromBody(body) ?: parseError(body) ?: "HTTP ${response.code}",
                    errorCode,
                )
            }
            // A failure that is not maintenance throws without touching MaintenanceGate. The
            // message is the body's "error" or "message" field, or else "HTTP <code>".
            if (response.code !in expectedCodes) {
                throw SysanexHttpException(
                    response.code,
                    parseError(body) ?: "HTTP ${response.code}",
                    errorCode,
                )
            }
            // The gate is cleared only after a reply that passed both checks.
            MaintenanceGate.clear()
            return body
        }
    }

    /**
     * userId and companyId become null only when empty; every other missing field is an empty
     * string.
     */
    private fun parseMe(body: String): MeProfile {
        val json = JSONObject(body)
        return MeProfile(
            username = json.optString("username", ""),
            role = json.optString("role", ""),
            email = json.optString("email", ""),
            phone = json.optString("phone", ""),
            fullName = json.optString("fullName", ""),
            userId = json.optString("userId", "").ifEmpty { null },
            companyId = json.optString("companyId", "").ifEmpty { null },
            preferredLocale = json.optString("preferredLocale", ""),
        )
    }

    /**
     * Prefers "error" and falls back to "message". A blank body, a body that is not a JSON object,
     * or an object with both fields blank gives null.
     */
    private fun parseError(body: String): String? {
        if (body.isBlank()) return null
        return runCatching {
            val json = JSONObject(body)
            json.optString("error", "").ifBlank { json.optString("message", "") }
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

    /**
     * Reads the same "error" field that parseError prefers, so one value can act as both the error
     * code and the message. A blank field or a body that is not JSON gives null.
     */
    private fun parseErrorCode(body: String): String? {
        return runCatching { JSONObject(body).optString("error", "").ifBlank { null } }.getOrNull()
    }

    /**
     * All paths go through ApiUrlBuilder.build together with the caller's baseUrl.
     */
    private fun url(baseUrl: String, path: String): String = ApiUrlBuilder.build(baseUrl, path)

    private fun bearer(token: String): String = "Bearer $token"

    /**
     * Sets, rather than adds, the header, so calling it twice leaves a single Accept-Language
     * value.
     */
    private fun Request.Builder.acceptLanguage(): Request.Builder =
        header("Accept-Language", acceptLanguageTag)

    /**
     * hubUrl and token default to empty strings; topics are trimmed, and empty ones are dropped.
     */
    private fun parseMercureConfig(body: String): MercureConfig {
        val json = JSONObject(body)
        val topicsJson = json.optJSONArray("topics") ?: JSONArray()
        val topics = buildList {
            for (i in 0 until topicsJson.length()) {
                val topic = topicsJson.optString(i, "").trim()
                if (topic.isNotEmpty()) {
                    add(topic)
                }
            }
        }
        return MercureConfig(
            hubUrl = json.optString("hubUrl", ""),
            token = json.optString("token", ""),
            topics = topics,
        )
    }

    /**
     * Returns the value of the first key that is present and not JSON null. Example: keys
     * ("latitude", "lat") on {"lat": 5.1} give 5.1. A present value that is not numeric gives NaN,
     * not null.
     */
    private fun JSONObject.optCoordinate(vararg keys: String): Double? {
        for (key in keys) {
            if (has(key) && !isNull(key)) {
                return optDouble(key)
            }
        }
        return null
    }
}
