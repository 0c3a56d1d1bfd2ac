/*
 * Holds one parsed message, with display fields plus its payload and raw JSON. The accessor
 * methods read ids and the audience from raw and payload in their own fallback orders. Each one
 * returns a trimmed string, or "" when every source is blank. No accessor changes the stored
 * objects.
 */
package com.sysanex.realtime

import org.json.JSONObject

/** One message received on the per-user Mercure topic. */
data class MercureLiveMessage(
    val type: String,
    val event: String? = null,
    val style: MercureStyle = MercureStyle.Info,
    val title: String = "",
    val body: String = "",
    val shortText: String = "",
    val sound: String? = null,
    val icon: String? = null,
    val presentation: MercurePresentation = MercurePresentation.Notification,
    val isAppNotification: Boolean = false,
    val actions: List<MercureAction> = emptyList(),
    val closable: Boolean = true,
    val deadlineAt: String? = null,
    val payload: JSONObject = JSONObject(),
    val publishedAt: String? = null,
    val channel: String? = null,
    val notificationId: String? = null,
    val raw: JSONObject = JSONObject(),
) {
    /**
     * Sound is on for any non-blank value except the literals "false" and "0". For example, "ding"
     * plays, while null, "" or "0" stay silent.
     */
    val playsSound: Boolean
        get() = !sound.isNullOrBlank() && sound != "false" && sound != "0"

    /**
     * The order is raw tripId, then payload tripId, then trip_id inside a params object. That
     * params object comes from raw, or from payload only when raw has none.
     */
    fun tripId(): String {
        val params = raw.optJSONObject("params") ?: payload.optJSONObject("params")
        return raw.optString("tripId", "").trim().ifBlank {
            payload.optString("tripId", "").trim()
        }.ifBlank {
            params?.optString("trip_id", "")?.trim().orEmpty()
        }
    }

    /** Announcement id from the payload, falling back to the raw message. */
    fun announcementId(): String {
        return payload.optString("announcementId", "").trim()
            .ifBlank { raw.optString("announcementId", "").trim() }
    }

    /**
     * The first non-blank value wins, checked across raw passengerId, payload passengerId, payload
     * passenger_id, and params passenger_id, in that order.
     */
    fun passengerId(): String {
        val params = raw.optJSONObject("params") ?: payload.optJSONObject("params")
        return raw.optString("passengerId", "").trim()
            .ifBlank { payload.optString("passengerId", "").trim() }
            .ifBlank { payload.optString("passenger_id", "").trim() }
            .ifBlank { params?.optString("passenger_id", "")?.trim().orEmpty() }
    }

    /**
     * The payload's audience is preferred, and raw is read only when the payload value is blank.
     */
    fun audience(): String {
        return payload.optString("audience", "").trim()
            .ifBlank { raw.optString("audience", "").trim() }
    }

}
