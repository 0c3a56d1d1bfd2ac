/*
 * Turns a realtime JSON envelope into a MercureLiveMessage, reading most fields from the envelope
 * first and falling back to its nested "payload" object. parse drives the work: text fields go
 * through trimmed fallback chains, sound is normalized by readSound and soundValue, and actions
 * are built by parseActions and toAction. Only when the wire gives no presentation does
 * legacyPresentation pick one from the type, sound, app-notification flag and actions. The type
 * predicates are public, so other code can classify types the same way.
 */
package com.sysanex.realtime

import org.json.JSONArray
import org.json.JSONObject

object MercureMessageParser {

    private val PROXIMITY_TYPES = setOf(
        "approaching_far",
        "approaching_near",
        "approaching_imminent",
        "at_pickup_stop",
        "passenger_near_bus",
        "passenger_boarding_confirmed",
    )

    /** Silent by default when the server sends no `presentation`. */
    private val SILENT_TYPES = setOf(
        "settings_changed",
        "trip_seats_updated",
        "position_update",
    )

    fun isProximityType(type: String) = type in PROXIMITY_TYPES

    fun isDriverNotificationType(type: String) =
        type.startsWith("driver_")

    fun isCustomerNotificationType(type: String) =
        type.startsWith("customer_")

    /**
     * A missing or non-object "payload" becomes an empty JSONObject, so every fallback read below
     * returns its default instead of failing.
     */
    fun parse(envelope: JSONObject): MercureLiveMessage {
        val payload = envelope.optJSONObject("payload") ?: JSONObject()
        val type = envelope.optString("type", "").trim()
        val event = envelope.optString("event", "").trim().ifBlank { null }
        val title = envelope.optString("title", "").trim()
            .ifBlank { payload.optString("title", "").trim() }
        val short = envelope
            .optString("short", "")
            .trim()
            .ifBlank { payload.optString("short", "").trim() }
        // Body tries envelope content and body, then payload content, body and message, then short
        // text; e.g. an envelope with only payload.message "Bus late" yields body "Bus late".
        val body = envelope.optString("content", "").trim()
            .ifBlank { envelope.optString("body", "").trim() }
            .ifBlank { payload.optString("content", "").trim() }
            .ifBlank { payload.optString("body", "").trim() }
            .ifBlank { payload.optString("message", "").trim() }
            .ifBlank { short }
        val sound = readSound(envelope, payload)
        val icon = envelope.optString("icon", "").trim().ifBlank { null }
            ?: payload.optString("icon", "").trim().ifBlank { null }
        val style = MercureStyle.fromWire(
            envelope.optString("style", "").ifBlank { payload.optString("style", "") },
        )
        val presentation = MercurePresentation.fromWire(
            envelope.optString("presentation", "").ifBlank { payload.optString("presentation", "") },
        )
        // Presence is checked with has() rather than by value, so an explicit false on the
        // envelope wins over true in the payload.
        val isAppNotification = when {
            envelope.has("isAppNotification") -> envelope.optBoolean("isAppNotification")
            payload.has("isAppNotification") -> payload.optBoolean("isAppNotification")
            else -> false
        }
        val ui = envelope.optJSONObject("ui")
        // The first source that is a JSON array wins, in the order ui, envelope, payload; an empty
        // ui array still wins and yields no actions.
        val actions = parseActions(
            ui?.optJSONArray("actions")
                ?: envelope.optJSONArray("actions")
                ?: payload.optJSONArray("actions"),
        )
        val closable = if (ui != null && ui.has("closable")) ui.optBoolean("closable", true) else true
        val deadlineAt = ui?.optString("deadlineAt", "")?.trim()?.ifBlank { null }
        // legacyPresentation is consulted only when fromWire returns null.
        val resolvedPresentation = presentation
            ?: legacyPresentation(type, sound, isAppNotification, actions)

        return MercureLiveMessage(
            type = type,
            event = event,
            style = style,
            title = title,
            body = body,
            shortText = short,
            sound = sound,
            icon = icon,
            presentation = resolvedPresentation,
            isAppNotification = isAppNotification,
            actions = actions,
            closable = closable,
            deadlineAt = deadlineAt,
            payload = payload,
            publishedAt = envelope.optString("publishedAt", "").trim().ifBlank { null },
            channel = envelope.optString("channel", "").trim().ifBlank { null },
            notificationId = envelope.optString("notificationId", "").trim().ifBlank { null },
            raw = envelope,
        )
    }

    /** Fallback when the server sends no `presentation`. */
    private fun legacyPresentation(
        type: String,
        sound: String?,
        isAppNotification: Boolean,
        actions: List<MercureAction>,
    ): MercurePresentation {
        // Order matters: actions force Modal even for silent types, then app notifications become
        // Toast; e.g. "position_update" with one action is Modal and without one is Silent.
        // Proximity types notify only with an audible sound, and all other types end as
        // Notification.
        if (actions.isNotEmpty()) return MercurePresentation.Modal
        if (isAppNotification) return MercurePresentation.Toast
        if (type in SILENT_TYPES) return MercurePresentation.Silent
        if (type in NOTIFICATION_TYPES) return MercurePresentation.Notification
        if (isProximityType(type) && hasAudibleSound(sound)) {
            return MercurePresentation.Notification
        }
        if (isProximityType(type)) return MercurePresentation.Silent
        if (isDriverNotificationType(type)) return MercurePresentation.Notification
        return MercurePresentation.Notification
    }

    private val NOTIFICATION_TYPES = setOf(
        "platform_announcement",
        "reservation_placed",
        "depart_reminder",
        "trip_phase_changed",
    )

    /**
     * Null, blank or the string "false" count as no sound; the string check matters because
     * soundValue keeps a string "false" as it is.
     */
    private fun hasAudibleSound(raw: String?): Boolean =
        !raw.isNullOrBlank() && raw != "false"

    /**
     * The payload sound is read only when the envelope value normalizes to null.
     */
    private fun readSound(envelope: JSONObject, payload: JSONObject): String? {
        return soundValue(envelope, "sound") ?: soundValue(payload, "sound")
    }

    /**
     * A boolean true gives "true" and false gives null; a nonzero number gives its text, so 2
     * gives "2" while 0.5 truncates to 0 and gives null; strings are trimmed, with blank giving
     * null.
     */
    private fun soundValue(obj: JSONObject, key: String): String? {
        if (!obj.has(key) || obj.isNull(key)) return null
        return when (val raw = obj.opt(key)) {
            null -> null
            is Boolean -> if (raw) "true" else null
            is Number -> if (raw.toInt() != 0) raw.toString() else null
            is String -> raw.trim().ifBlank { null }
            else -> raw.toString().trim().ifBlank { null }
        }
    }

    /**
     * Non-object entries are skipped and toAction drops items without an id, so the list can be
     * shorter than the array.
     */
    private fun parseActions(array: JSONArray?): List<MercureAction> {
        if (array == null || array.length() == 0) return emptyList()
        return buildList {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                toAction(item)?.let(::add)
            }
        }
    }

    private fun toAction(item: JSONObject): MercureAction? {
        val action = item.optString("action", "").trim().ifBlank { null }
        // The id falls back to the action name; e.g. {"action":"accept"} gets id and label
        // "accept" and style "default", while an item with neither id nor action returns null.
        val id = item.optString("id", "").trim().ifBlank { action.orEmpty() }
        if (id.isEmpty()) return null
        return MercureAction(
            id = id,
            label = item.optString("label", "").trim().ifBlank { id },
            style = item.optString("style", "default").trim().ifBlank { "default" },
            action = action,
            method = item.optString("method", "").trim().ifBlank { null },
            url = item.optString("url", "").trim().ifBlank { null },
            payload = item.optJSONObject("payload") ?: JSONObject(),
        )
    }
}
