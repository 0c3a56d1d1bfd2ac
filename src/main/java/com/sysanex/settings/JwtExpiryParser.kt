/*
 * Reads the exp claim from a JWT payload as epoch milliseconds and shortens tokens to a head…tail
 * form. Every parse failure yields null instead of throwing.
 */
package com.sysanex.settings

import java.util.Base64

import org.json.JSONObject

object JwtExpiryParser {
    private const val MS_PER_SECOND = 1_000L
    private const val DEFAULT_HEAD = 8
    private const val DEFAULT_TAIL = 6

    fun expiryEpochMs(token: String): Long? {
        val parts = token.trim().split('.')
        // A token needs at least a header and a payload segment.
        if (parts.size < 2) {
            return null
        }
        val payloadJson = runCatching {
            // Uses the URL-safe alphabet. Invalid characters make decoding fail, which returns
            // null.
            String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8)
        }.getOrNull() ?: return null
        val expSeconds = runCatching {
            val payload = JSONObject(payloadJson)
            if (payload.has("exp") && !payload.isNull("exp")) {
                payload.getLong("exp")
            } else {
                null
            }
        }.getOrNull()
        // Converts seconds to milliseconds: an exp of 2 gives 2000.
        return expSeconds?.times(MS_PER_SECOND)
    }

    fun truncateToken(
        token: String,
        head: Int = DEFAULT_HEAD,
        tail: Int = DEFAULT_TAIL,
    ): String {
        val trimmed = token.trim()
        // With the defaults, tokens of 15 characters or fewer come back unchanged. A 16-character
        // token becomes its first 8 characters, an ellipsis and its last 6.
        if (trimmed.isEmpty() || trimmed.length <= head + tail + 1) {
            return trimmed
        }
        return "${trimmed.take(head)}…${trimmed.takeLast(tail)}"
    }
}
