/*
 * Reads fields out of a Mercure event envelope and defines the event type strings that the
 * envelope's "type" can carry. Each reader trims its result and returns "" when nothing is found,
 * so callers never get null. The readers fall back between the envelope's top level and its nested
 * "payload" object, each in its own fixed order. payloadOf feeds the other readers, and it never
 * fails on a missing payload.
 */
package com.sysanex.realtime

import org.json.JSONObject

/** Event JSON on the user Mercure topic. */
object MercureLiveEvent {
    const val TYPE_PLATFORM_ANNOUNCEMENT = "platform_announcement"
    const val TYPE_SETTINGS_CHANGED = "settings_changed"
    const val TYPE_POSITION_UPDATE = "position_update"

    /**
     * A missing type or one that is only whitespace becomes "", so it matches none of the TYPE
     * constants.
     */
    fun typeOf(envelope: JSONObject): String = envelope.optString("type", "").trim()

    /**
     * If "payload" is absent or is not an object, a new empty JSONObject comes back, so chained
     * optString calls yield "" instead of throwing.
     */
    fun payloadOf(envelope: JSONObject): JSONObject =
        envelope.optJSONObject("payload") ?: JSONObject()

    /**
     * The top-level title takes precedence, and the payload title is read only when the top level
     * is blank.
     */
    fun notificationTitle(envelope: JSONObject): String {
        val fromTop = envelope.optString("title", "").trim()
        if (fromTop.isNotBlank()) return fromTop
        return payloadOf(envelope).optString("title", "").trim()
    }

    /**
     * The first non-blank value wins, tried in order: top-level content, top-level body, payload
     * content, payload body. For example, content "  " with body "Hi" gives "Hi".
     */
    fun notificationBody(envelope: JSONObject): String {
        var body = envelope.optString("content", "").trim()
        if (body.isBlank()) body = envelope.optString("body", "").trim()
        if (body.isBlank()) body = payloadOf(envelope).optString("content", "").trim()
        if (body.isBlank()) body = payloadOf(envelope).optString("body", "").trim()
        return body
    }

    /**
     * This is the reverse of the title order: the payload value is checked first and the top-level
     * value is only the fallback.
     */
    fun announcementId(envelope: JSONObject): String {
        val p = payloadOf(envelope)
        val fromPayload = p.optString("announcementId", "").trim()
        if (fromPayload.isNotBlank()) return fromPayload
        return envelope.optString("announcementId", "").trim()
    }

    // ==========================================================
    // Passenger journey
    // ==========================================================

    const val TYPE_APPROACHING_FAR = "approaching_far"
    const val TYPE_APPROACHING_NEAR = "approaching_near"
    const val TYPE_APPROACHING_IMMINENT = "approaching_imminent"
    const val TYPE_AT_PICKUP_STOP = "at_pickup_stop"
    const val TYPE_PASSENGER_BOARDING_CONFIRMED = "passenger_boarding_confirmed"

    // Customer reservation flow.
    const val TYPE_CUSTOMER_RESERVATION_CREATED = "customer_reservation_created"
    const val TYPE_CUSTOMER_RESERVATION_DRIVER_ACCEPTED =
        "customer_reservation_driver_accepted"
    const val TYPE_CUSTOMER_RESERVATION_DRIVER_REJECTED =
        "customer_reservation_driver_rejected"
    const val TYPE_CUSTOMER_RESERVATION_ACCEPT_EXPIRED =
        "customer_reservation_accept_expired"
    const val TYPE_CUSTOMER_RESERVATION_PENDING_DRIVER =
        "customer_reservation_pending_driver"

}
