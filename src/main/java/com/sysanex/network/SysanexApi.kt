package com.sysanex.network

import com.sysanex.network.model.HealthStatusDto
import com.sysanex.network.model.PhoneResendResult
import com.sysanex.network.model.PhoneVerifyResult
import com.sysanex.network.model.RegisterCustomerResult
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Every call runs on the IO dispatcher and reports errors through Result rather than throwing.
 */
class SysanexApi(
    private val httpClient: OkHttpClient = defaultClient()
) {
    private val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    companion object {
        // The call timeout bounds the whole request, from connecting through reading the body, at
        // 35 seconds per call.
        private const val CALL_TIMEOUT_SECONDS = 35L

        /** Value of [CLIENT_SOURCE_HEADER] identifying this client. */
        const val CLIENT_SOURCE_CUSTOMER = "mobile-customer"

        /** Header naming the kind of client that sends a request. */
        const val CLIENT_SOURCE_HEADER = "X-ST-Client-Source"

        private const val DEFAULT_RETRY_AFTER_SECONDS = 60
        private const val HTTP_ACCEPTED = 202
        private const val NANOS_PER_MILLI = 1_000_000L

        // Volatile, so a tag written on one thread is seen by request threads without locking.
        @Volatile
        private var acceptLanguageTag = "en"

        /** Shared instance built with the default client. */
        private val shared = SysanexApi()

        /** Default client used when none is passed in. */
        fun defaultClient(): OkHttpClient =
            OkHttpClient.Builder()
                .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build()
    }

    suspend fun fetchHealth(baseUrl: String): Result<Pair<HealthStatusDto, Long>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val started = System.nanoTime()
                val body = execute(Request.Builder().url(url(baseUrl, "/health")).get().build())
                // This measures the full round trip, including reading the body. Integer division
                // truncates, so 1_234_567_890 ns gives 1234 ms.
                val latencyMs = (System.nanoTime() - started) / NANOS_PER_MILLI
                HealthStatusParser.parse(body) to latencyMs
            }
        }

    suspend fun login(baseUrl: String, username: String, password: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body = postJson(
                    baseUrl,
                    "/api/auth/login",
                    JSONObject()
                        .put("username", username)
                        .put("password", password)
                        .put("clientType", "mobile-customer")
                )
                // A reply without "token" throws here, and the call returns that exception as a
                // failure.
                JSONObject(body).getString("token")
            }
        }

    suspend fun registerCustomer(
        baseUrl: String,
        username: String,
        email: String,
        password: String,
        fullName: String,
        phone: String = ""
    ): Result<RegisterCustomerResult> = withContext(Dispatchers.IO) {
        // Unlike the other calls, this branches on the status code itself: 201 yields a token, 202
        // a pending registration, and any other code becomes the exception built from the response
        // body. Transport and JSON errors are caught and returned as a failure.
        try {
            httpClient.newCall(
                Request.Builder()
                    .url(url(baseUrl, "/api/auth/register"))
                    .post(
                        JSONObject()
                            .put("username", username)
                            .put("email", email)
                            .put("password", password)
                            .put("fullName", fullName)
                            .put("phone", phone)
                            .toString()
                            .toRequestBody(jsonMediaType)
                    )
                    .build()
            ).execute().use { response ->
                val body = response.body.string()
                when (response.code) {
                    HttpURLConnection.HTTP_CREATED -> Result.success(
                        RegisterCustomerResult.Created(
                            token = JSONObject(body).getString("token")
                        )
                    )
                    HTTP_ACCEPTED -> Result.success(
                        parsePendingRegistration(JSONObject(body))
                    )
                    else -> Result.failure(extractApiException(body, response.code))
                }
            }
        } catch (failure: Throwable) {
            Result.failure(failure)
        }
    }

    suspend fun verifyRegistrationCode(
        baseUrl: String,
        challengeId: String,
        code: String
    ): Result<PhoneVerifyResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = postJson(
                baseUrl,
                "/api/auth/phone-verification/verify",
                JSONObject()
                    .put("challengeId", challengeId)
                    .put("code", code)
            )
            val json = JSONObject(body)
            // A missing "reactivated" flag reads as false. A missing token throws, so the result
            // is a failure.
            PhoneVerifyResult(json.getString("token"), json.optBoolean("reactivated", false))
        }
    }

    suspend fun resendRegistrationCode(
        baseUrl: String,
        challengeId: String = "",
        phone: String = ""
    ): Result<PhoneResendResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = postJson(
                baseUrl,
                "/api/auth/phone-verification/resend",
                JSONObject().apply {
                    // Only non-blank fields are sent, so a resend may name the challenge, the
                    // phone, or both. The client type goes along only with a phone.
                    if (challengeId.isNotBlank()) put("challengeId", challengeId)
                    if (phone.isNotBlank()) {
                        put("phone", phone)
                        put("clientType", "mobile-customer")
                    }
                }
            )
            val json = JSONObject(body)
            // If the server leaves out either time field, it becomes 0.
            PhoneResendResult(
                challengeId = json.getString("challengeId"),
                expiresAtEpochMillis = json.optLong("expiresAtMillis", 0L),
                resendAvailableAtEpochMillis = json.optLong("resendAvailableAtMillis", 0L)
            )
        }
    }

    /**
     * The reply body is ignored, so success only means the request completed without throwing.
     */
    suspend fun requestPasswordReset(baseUrl: String, email: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                postJson(
                    baseUrl,
                    "/api/auth/forgot-password",
                    JSONObject().put("email", email).put("clientType", "mobile-customer")
                )
            }
        }

    suspend fun getEffectiveSettings(baseUrl: String, token: String): Result<JSONObject> =
        withContext(Dispatchers.IO) {
            runCatching {
                JSONObject(execute(authorizedGet(baseUrl, token, "/api/me/settings")))
            }
        }

}
