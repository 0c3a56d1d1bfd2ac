package com.sysanex.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun SysanexApi.patchCustomerSettings(
    customerPrefs: JSONObject,
    baseUrl: String,
    token: String,
): Result<Unit> =
    withContext(Dispatchers.IO) {
        runCatching {
            // The settings are nested under a "customer" key, not sent as the top-level body.
            val body = JSONObject().put("customer", customerPrefs).toString().toRequestBody(jsonMediaType)
            // Both 200 and 204 count as success. The response body is never read.
            execute(
                Request.Builder()
                    .url(url(baseUrl, "/api/me/settings"))
                    .header("Authorization", bearer(token))
                    .acceptLanguage()
                    .patch(body)
                    .build(),
                ok = setOf(200, 204),
            )
            Unit
        }
    }
