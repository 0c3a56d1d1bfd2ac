package com.sysanex.network

import com.sysanex.network.model.AnnouncementItem
import org.json.JSONArray
import org.json.JSONObject

object AnnouncementsParser {
    fun parse(body: JSONObject): List<AnnouncementItem> {
        // A missing or non-array "items" field yields an empty list rather than an error.
        val arr = body.optJSONArray("items") ?: JSONArray()
        return buildList {
            for (i in 0 until arr.length()) {
                // Non-object entries and rows without an id are skipped, so the result can be
                // shorter than the array.
                parseItem(arr.optJSONObject(i))?.let { add(it) }
            }
        }
    }

    private fun parseItem(row: JSONObject?): AnnouncementItem? {
        val source = row ?: return null
        val id = source.optString("id", "").trim()
        // The id is trimmed first, so a whitespace-only id also drops the row.
        if (id.isBlank()) return null
        val company = source.optJSONObject("company")
        // Optional dates and company fields become null when missing or blank, never an empty
        // string.
        return AnnouncementItem(
            id = id,
            type = source.optString("type", ""),
            typeLabel = source.optString("typeLabel", ""),
            title = source.optString("title", ""),
            message = source.optString("message", ""),
            effectiveAt = source.optString("effectiveAt").takeIf(String::isNotBlank),
            displayFrom = source.optString("displayFrom").takeIf(String::isNotBlank),
            displayUntil = source.optString("displayUntil").takeIf(String::isNotBlank),
            companyId = company?.optString("id")?.takeIf(String::isNotBlank),
            companyName = company?.optString("name")?.takeIf(String::isNotBlank),
        )
    }
}
