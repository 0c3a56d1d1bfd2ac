package com.sysanex.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun SysanexApi.login(username: String, password: String, baseUrl: String): Result<String> =
    withContext(Dispatchers.IO) {
        // Any failure, including a non-JSON reply or a missing token, is returned as a failed
        // Result instead of thrown.
        runCatching {
            val body =
                JSONObject()
                    .put("username", username)
                    .put("password", password)
                    .toString()
                    .toRequestBody(jsonMediaType)
            val response =
                execute(
                    Request.Builder()
                        .url(url(baseUrl, "/api/login"))
                        .acceptLanguage()
                        .post(body)
                        .build(),
                )
            // getString throws when "token" is absent, so the call fails rather than yielding an
            // empty token.
            JSONObject(response).getString("token")
        }
    }
