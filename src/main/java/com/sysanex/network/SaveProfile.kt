package com.sysanex.network

import com.sysanex.network.model.ProfileUpdateResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Updates the customer's display name and optionally their app locale, returning the values the
 * backend reports back.
 */
internal suspend fun SysanexApi.updateProfile(
    fullName: String,
    preferredLocale: String?,
    baseUrl: String,
    token: String,
): Result<ProfileUpdateResult> = withContext(Dispatchers.IO) {
    // Any exception from the request or from JSON parsing is returned as a failed Result.
    runCatching {
        val body = JSONObject().put("fullName", fullName).apply {
            // A null or blank locale is left out of the body entirely rather than sent as an empty
            // value.
            if (!preferredLocale.isNullOrBlank()) {
                put("preferredLocale", preferredLocale)
            }
        }
        val raw =
            execute(
                Request.Builder()
                    .url(baseUrl.url("/api/me/profile"))
                    .header("Authorization", token.bearer())
                    .acceptLanguage()
                    .patch(body.toString().toRequestBody(jsonMediaType))
                    .build(),
            )
        val json = JSONObject(raw)
        // A missing name falls back to the submitted one, but a missing locale becomes an empty
        // string, not the requested locale.
        ProfileUpdateResult(
            fullName = json.optString("fullName", fullName),
            preferredLocale = json.optString("preferredLocale", ""),
        )
    }
}
