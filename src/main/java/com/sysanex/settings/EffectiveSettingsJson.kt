/*
 * Pulls the mode, the etag and a flat key-value listing out of the effective-settings JSON.
 */
package com.sysanex.settings

import org.json.JSONArray
import org.json.JSONObject

/** Reads the effective-settings document returned by `/api/me/settings`. */
object EffectiveSettingsJson {
    fun parseMode(root: JSONObject): CustomerAppMode = CustomerAppMode.fromStored(root.optString("mode"))

    /**
     * A missing, blank or whitespace-only etag gives null.
     */
    fun parseEtag(root: JSONObject): String? = root.optString("etag").trim().takeIf { it.isNotEmpty() }

    /** Leaf values keyed by their dotted path, e.g. `customer.driverMessagesAllowed`, sorted by key. */
    fun flatten(root: JSONObject?): List<Pair<String, String>> {
        val out = mutableListOf<Pair<String, String>>()
        // For {"a":{"b":[1,null]}} the walk gives a.b[0] to 1 and a.b[1] to null. An empty object
        // or array adds nothing.
        fun walk(prefix: String, value: Any?) {
            when (value) {
                is JSONObject -> value.keys().forEach { key ->
                    walk(if (prefix.isEmpty()) key else "$prefix.$key", value.opt(key))
                }
                is JSONArray -> for (i in 0 until value.length()) walk("$prefix[$i]", value.opt(i))
                else -> out += prefix to (if (value == null || value == JSONObject.NULL) "null" else value.toString())
            }
        }
        // A null root gives an empty list.
        if (root != null) walk("", root)
        // Sorting is by string, so a.b[10] comes before a.b[2].
        return out.sortedBy { it.first }
    }
}
