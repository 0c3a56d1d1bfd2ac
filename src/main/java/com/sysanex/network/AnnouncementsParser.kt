/*
 * Turns an announcements response body into a list of items, reading the items array and dropping
 * entries that are not objects or lack a non-blank id.
 */
package com.sysanex.network

import com.sysanex.network.model.AnnouncementItem
import org.json.JSONArray
import org.json.JSONObject

object AnnouncementsParser {
    fun parse(body: JSONObject): List<AnnouncementItem> {
        // A missing or non-array items field yields an empty list instead of failing.
        val arr = body.optJSONArray("items") ?: JSONArray()
        return buildList {
            for (i in 0 until arr.length()) {
                // optJSONObject gives null for non-object entries, so those are skipped while the
                // rest keep their order.
                parseItem(arr.optJSONObject(i))?.let { add(it) }
            }
        }
    }

    private fun parseItem(row: JSONObject?): AnnouncementItem? {
        val source = row ?: return null
        // The id is trimmed before the blank check, so an id made only of spaces is rejected.
        val id = source.optString("id", "").trim()
        if (id.isBlank()) return null
        val company = source.optJSONObject("company")
        // Optional dates and company fields become null when missing, JSON null or blank, never an
        // empty string or the text "null".
        return AnnouncementItem(
            id = id,
            type = source.optString("type", ""),
            typeLabel = source.optString("typeLabel", ""),
            title = source.optString("title", ""),
            message = source.optString("message", ""),
            effectiveAt = source.optString("effectiveAt").takeUnless { it.isBlank() || source.isNull("effectiveAt") },
            displayFrom = source.optString("displayFrom").takeUnless { it.isBlank() || source.isNull("displayFrom") },
            displayUntil = source.optString("displayUntil").takeUnless { it.isBlank() || source.isNull("displayUntil") },
            companyId = company?.optString("id")?.takeUnless { it.isBlank() || company.isNull("id") },
            companyName = company?.optString("name")?.takeUnless { it.isBlank() || company.isNull("name") },
        )
    }
}
