package com.sysanex.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun SysanexApi.postLiveSignal(
    lat: Double,
    lng: Double,
    tripId: String?,
    baseUrl: String,
    token: String,
): Result<Unit> =
    withContext(Dispatchers.IO) {
        runCatching {
            // Coordinates go as JSON numbers under "latitude" and "longitude".
            val payload = JSONObject().put("latitude", lat).put("longitude", lng)
            // The trip id is optional and only sent when present.
            if (!tripId.isNullOrBlank()) {
                // A blank id is left out too, not just null.
                payload.put("tripId", tripId)
            }
            val request =
                Request.Builder()
                    .url(url(baseUrl, "/api/me/live-signals"))
                    .header("Authorization", bearer(token))
                    .post(payload.toString().toRequestBody(jsonMediaType))
                    .build()
            // Only 204 is accepted here. Nothing from the response is used.
            execute(request, ok = setOf(204))
            Unit
        }
    }
