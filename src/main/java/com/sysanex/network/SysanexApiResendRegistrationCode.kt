package com.sysanex.network

import com.sysanex.network.model.PhoneResendResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun SysanexApi.resendRegistrationCode(
    challengeId: String,
    phone: String,
    baseUrl: String,
): Result<PhoneResendResult> =
    withContext(Dispatchers.IO) {
        runCatching {
            val payload = JSONObject()
            // Each blank argument is left out, so with both blank the body is "{}".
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
                    ok = setOf(202),
                )
            val json = JSONObject(response)
            // challengeId falls back to the one passed in. expiresAt stays "" when absent, not
            // null. retryAfterSeconds defaults to 60.
            PhoneResendResult(
                code = json.optString("code", ""),
                challengeId = json.optString("challengeId", challengeId),
                expiresAt = json.optString("expiresAt", ""),
                retryAfterSeconds = json.optInt("retryAfterSeconds", 60),
            )
        }
    }
