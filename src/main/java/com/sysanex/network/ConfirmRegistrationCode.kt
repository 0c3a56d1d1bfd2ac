package com.sysanex.network

import com.sysanex.network.model.PhoneVerifyResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Verifies a registration code and returns the auth token issued by the server.
 */
internal suspend fun SysanexApi.verifyRegistrationCode(
    challengeId: String,
    code: String,
    baseUrl: String,
): Result<PhoneVerifyResult> = withContext(Dispatchers.IO) {
    runCatching {
        val body =
            JSONObject()
                .put("challengeId", challengeId)
                .put("code", code)
                .toString()
                .toRequestBody(jsonMediaType)
        // No Authorization header is sent here; the token is obtained from this response.
        val raw =
            execute(
                Request.Builder()
                    .url(baseUrl.url("/api/customer/register/verify"))
                    .acceptLanguage()
                    .post(body)
                    .build(),
            )
        val json = JSONObject(raw)
        // getString throws when the token is absent, so the Result fails; code and username
        // default to empty strings.
        PhoneVerifyResult(
            code = json.optString("code", ""),
            token = json.getString("token"),
            username = json.optString("username", ""),
        )
    }
}
