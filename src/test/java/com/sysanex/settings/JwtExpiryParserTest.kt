/*
 * Builds tokens as URL-safe, unpadded base64 header and payload segments with a dummy signature.
 * expiryEpochMs must turn exp seconds into milliseconds and give null when exp is missing or null,
 * when the text has no segments, or when the payload cannot be decoded. truncateToken trims the
 * token and shortens long ones to a head, an ellipsis and a tail.
 */
package com.sysanex.settings

import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JwtExpiryParserTest {
    private fun jwt(payload: String): String {
        // Unpadded segments mean the parser must accept lengths that are not a multiple of four.
        val enc = Base64.getUrlEncoder().withoutPadding()
        return "${enc.encodeToString("{\"alg\":\"HS256\"}".toByteArray())}.${enc.encodeToString(payload.toByteArray())}.sig"
    }

    @Test
    fun readsExpInMillisFromAnUnpaddedPayload() {
        // 1,700,000,000 seconds times 1000 gives 1,700,000,000,000 ms.
        assertEquals(1_700_000_000_000L, JwtExpiryParser.expiryEpochMs(jwt("{\"sub\":\"ana\",\"exp\":1700000000}")))
    }

    @Test
    fun tokensWithoutAReadableExpGiveNull() {
        assertNull(JwtExpiryParser.expiryEpochMs(jwt("{\"sub\":\"ana\"}")))
        assertNull(JwtExpiryParser.expiryEpochMs(jwt("{\"exp\":null}")))
        // The text has no dots, so there is no payload segment to decode.
        assertNull(JwtExpiryParser.expiryEpochMs("local-fixture-token"))
        // The middle segment is not valid base64.
        assertNull(JwtExpiryParser.expiryEpochMs("a.%%%.c"))
    }

    @Test
    fun truncatesOnlyTokensLongerThanHeadAndTail() {
        // After trimming, 15 characters remain and are returned whole.
        assertEquals("abcdefghijklmno", JwtExpiryParser.truncateToken(" abcdefghijklmno "))
        // 23 characters become the first 8, an ellipsis and the last 6.
        assertEquals("abcdefgh…123456", JwtExpiryParser.truncateToken("abcdefghijklmnop0123456"))
    }
}
