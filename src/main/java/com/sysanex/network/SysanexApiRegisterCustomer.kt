package com.sysanex.network

import com.sysanex.network.model.RegisterCustomerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun SysanexApi.registerCustomer(
    password: String,
    fullName: String,
    username: String,
    email: String,
    phone: String,
    baseUrl: String,
): Result<RegisterCustomerResult> =
    withContext(Dispatchers.IO) {
        runCatching {
            // Password and full name are always sent.
            val payload = JSONObject().put("password", password).put("fullName", fullName)
            // Blank optional fields are omitted rather than sent as empty strings.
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
                    ok = setOf(201),
                )
            val json = JSONObject(response)
            // If the reply omits username, the submitted one is used. Missing or blank challengeId
            // and expiresAt become null. A missing phoneVerificationRequired means false.
            RegisterCustomerResult(
                code = json.optString("code", ""),
                username = json.optString("username", username),
                phoneVerificationRequired = json.optBoolean("phoneVerificationRequired", false),
                challengeId = json.optString("challengeId", "").takeIf { it.isNotBlank() },
                expiresAt = json.optString("expiresAt", "").takeIf { it.isNotBlank() },
            )
        }
    }
