package com.sysanex.network

import org.json.JSONObject

/** Recognises the backend's maintenance-mode 503 response. */
object MaintenanceErrors {
    const val ERROR_CODE = "error.maintenance"
    const val HTTP_SERVICE_UNAVAILABLE = 503

    fun isMaintenance(exception: SysanexHttpException): Boolean =
        isMaintenance(exception.statusCode, exception.errorCode)

    /**
     * Both must match; a 503 with any other error code is not maintenance.
     */
    fun isMaintenance(statusCode: Int, errorCode: String?): Boolean =
        statusCode == HTTP_SERVICE_UNAVAILABLE && errorCode == ERROR_CODE

    /** Reads the trimmed JSON `message` of a maintenance response body, or null if absent. */
    fun messageFromBody(body: String): String? {
        if (body.isBlank()) return null
        // A body that is not JSON, or whose message is blank, yields null instead of throwing.
        return runCatching {
            JSONObject(body).optString("message", "").trim().takeIf { it.isNotBlank() }
        }.getOrNull()
    }
}
