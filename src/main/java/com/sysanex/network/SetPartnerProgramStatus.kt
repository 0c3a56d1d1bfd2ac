package com.sysanex.network

import com.sysanex.network.model.PartnerProgramStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Enrols or leaves the customer partner programme. */
internal suspend fun SysanexApi.updatePartnerProgram(
    enabled: Boolean,
    baseUrl: String,
    token: String,
): Result<PartnerProgramStatus> = withContext(Dispatchers.IO) {
    // Any exception from the request or from JSON parsing becomes a failed Result instead of
    // propagating.
    runCatching {
        val body = JSONObject().put("enabled", enabled).toString().toRequestBody(jsonMediaType)
        val raw =
            execute(
                Request.Builder()
                    .url(baseUrl.url("/api/me/partner-program"))
                    .header("Authorization", token.bearer())
                    .put(body)
                    .build(),
            )
        val json = JSONObject(raw)
        // Missing fields fall back to the requested enabled flag, a zero balance and an empty
        // referral URL.
        PartnerProgramStatus(
            enabled = json.optBoolean("enabled", enabled),
            pointsBalance = json.optInt("points_balance", 0),
            referralUrl = json.optString("referral_url", ""),
        )
    }
}
