package com.sysanex.network

import com.sysanex.network.model.HealthStatusDto
import org.json.JSONObject

/** Reads the `/health` body; a missing field stays blank, which the status screen shows as "—". */
object HealthStatusParser {
    fun parse(body: String): HealthStatusDto {
        val json = JSONObject(body)
        return HealthStatusDto(
            status = json.optString("status", ""),
            version = json.optString("version", ""),
            createdAt = json.optString("createdAt", ""),
        )
    }
}
