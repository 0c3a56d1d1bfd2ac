package com.sysanex.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun SysanexApi.changePassword(
    currentPassword: String,
    newPassword: String,
    baseUrl: String,
    token: String,
): Result<Unit> = withContext(Dispatchers.IO) {
    // Any exception thrown while building or sending the request becomes a failed Result instead
    // of propagating.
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

        // The response body is ignored, so success means only that the call returned without
        // throwing.
        Unit
    }
}
