package com.sysanex.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun SysanexApi.requestPasswordReset(
    email: String,
    baseUrl: String,
): Result<Unit> =
    withContext(Dispatchers.IO) {
        runCatching {
            val body =
                JSONObject()
                    .put("email", email)
                    .toString()
                    .toRequestBody(jsonMediaType)
            // 200 and 202 both count as success. The caller gets only success or failure, no
            // response data.
            execute(
                Request.Builder()
                    .url(url(baseUrl, "/api/password/forgot"))
                    .post(body)
                    .build(),
                ok = setOf(200, 202),
            )
            Unit
        }
    }
