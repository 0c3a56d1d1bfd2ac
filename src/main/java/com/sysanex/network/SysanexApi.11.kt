package com.sysanex.network

import com.sysanex.diagnostics.DiagnosticsHttp
import com.sysanex.network.model.MeProfile
import com.sysanex.network.model.MercureConfig
import com.sysanex.settings.ApiUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit

class SysanexApi(
    private val httpClient: OkHttpClient = defaultClient(),
) {
    private val jsonMediaType = "application/json".toMediaType()

    /** Probes `/api/customer/app-start`; maintenance responses set [MaintenanceGate]. */
    suspend fun probeCustomerAvailability(baseUrl: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Network and HTTP failures become Result.failure instead of propagating.
            runCatching {
                httpClient.newCall(
                    Request.Builder()
                        .url(url(baseUrl, "/api/customer/app-start"))
                        .post("{}".toRequestBody(jsonMediaType))
                        .build(),
                ).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    // Null when the body is empty, is not a JSON object, or has a blank "error".
                    val errorCode = parseErrorCode(body)
                    if (MaintenanceErrors.isMaintenance(response.code, errorCode)) {
                        MaintenanceGate.enter(MaintenanceErrors.messageFromBody(body))
                        throw SysanexHttpException(
                            response.code,
                            MaintenanceErrors.messageFromBody(body) ?: "HTTP ${response.code}",
                            errorCode,
                        )
                    }
                    // Any non-maintenance reply clears the gate here, whatever its status code.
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
            // Drops the body returned by execute so the result is Result<Unit>.
            Unit
        }
    }

    private fun publicGet(baseUrl: String, path: String): Request =
        Request.Builder()
            .url(url(baseUrl, path))
            .header("Accept-Language", acceptLanguageTag)
            .get()
            .build()

    private fun authorizedGet(baseUrl: String, token: String, path: String): Request =
        Request.Builder()
            .url(url(baseUrl, path))
            .header("Authorization", bearer(token))
            .header("Accept-Language", acceptLanguageTag)
            .get()
            .build()

    private fun execute(request: Request, expectedCodes: Set<Int> = setOf(200)): String {
        httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            val errorCode = parseErrorCode(body)
            // Maintenance is checked before the status code, so a maintenance reply throws even
            // when its code is in expectedCodes.
            if (MaintenanceErrors.isMaintenance(response.code, errorCode)) {
                MaintenanceGate.enter(MaintenanceErrors.messageFromBody(body))
                throw SysanexHttpException(
                    response.code,
                    MaintenanceErrors.messageFromBody(body) ?: parseError(body) ?: "HTTP ${response.code}",
                    errorCode,
                )
            }
            if (response.code !in expectedCodes) {
                throw SysanexHttpException(
                    response.code,
                    parseError(body) ?: "HTTP ${response.code}",
                    errorCode,
                )
            }
            // The gate clears only on an accepted code; a non-maintenance error response leaves
            // its state as it was.
            MaintenanceGate.clear()
            return body
        }
    }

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

    private fun parseError(body: String): String? {
        // Falls back from "error" to "message"; a blank or non-JSON body gives null, so callers
        // use "HTTP <code>".
        if (body.isBlank()) return null
        return runCatching {
            val json = JSONObject(body)
            json.optString("error", "").ifBlank { json.optString("message", "") }
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

    private fun parseErrorCode(body: String): String? {
        // JSONObject("") throws, so an empty body yields null instead of failing the call.
        return runCatching { JSONObject(body).optString("error", "").ifBlank { null } }.getOrNull()
    }

    private fun url(baseUrl: String, path: String): String = ApiUrlBuilder.build(baseUrl, path)

    private fun bearer(token: String): String = "Bearer $token"

    private fun Request.Builder.acceptLanguage(): Request.Builder =
        header("Accept-Language", acceptLanguageTag)

    private fun parseMercureConfig(body: String): MercureConfig {
        val json = JSONObject(body)
        val topicsJson = json.optJSONArray("topics") ?: JSONArray()
        val topics = buildList {
            // Entries are trimmed and blank ones dropped; a missing "topics" array gives an empty
            // list.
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

    private fun JSONObject.optCoordinate(vararg keys: String): Double? {
        for (key in keys) {
            // The first key that is present and not JSON null wins; a non-numeric value gives NaN.
            if (has(key) && !isNull(key)) {
                return optDouble(key)
            }
        }
        return null
    }

    companion object {
        @Volatile
        var acceptLanguageTag: String = "en"
            set(tag) {
                // " EN-us " becomes "en-us"; a blank tag becomes "en". @Volatile makes the new tag
                // visible to request threads.
                val normalized = tag.trim().lowercase(Locale.ROOT)
                field = normalized.ifBlank { "en" }
            }

        val shared: SysanexApi = SysanexApi()

        private fun defaultClient(): OkHttpClient =
            OkHttpClient.Builder()
                .addInterceptor(FixtureApiInterceptor())
                .addInterceptor(ClientDeviceHeadersInterceptor())
                .eventListenerFactory(DiagnosticsHttp.eventListenerFactory())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .callTimeout(35, TimeUnit.SECONDS)
                .build()
    }
}
