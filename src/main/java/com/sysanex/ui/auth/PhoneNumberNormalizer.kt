/*
 * Turns user-typed phone numbers into Philippine E.164 strings, and builds username and masked
 * display strings from that form. normalize strips every non-digit, accepts only the mobile shapes
 * listed below and returns null for anything else. The other two functions expect its output.
 */
package com.sysanex.ui.auth

object PhoneNumberNormalizer {
    private const val LOCAL_MOBILE_LENGTH = 10
    private const val LOCAL_WITH_ZERO_LENGTH = 11
    private const val E164_PH_LENGTH = 12
    private const val MASK_MIN_DIGITS = 4

    fun normalize(raw: String): String? {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null

        val digits = trimmed.filter { it.isDigit() }
        if (digits.isEmpty()) return null

        return when {
            digits.startsWith("639") && digits.length == E164_PH_LENGTH -> "+$digits"
            // For example, "0917 123 4567" gives the 11 digits 09171234567, and dropping the
            // leading zero produces "+639171234567". The input "9171234567" has 10 digits and gets
            // "+63" prefixed.
            digits.startsWith("09") && digits.length == LOCAL_WITH_ZERO_LENGTH -> "+63${digits.substring(1)}"
            digits.length == LOCAL_MOBILE_LENGTH && digits.startsWith("9") -> "+63$digits"
            trimmed.startsWith("+") && digits.startsWith("639") && digits.length == E164_PH_LENGTH -> "+$digits"
            else -> null
        }
    }

    fun toUsernameCandidate(normalizedE164: String): String =
        normalizedE164.removePrefix("+")

    fun maskForDisplay(normalizedE164: String): String {
        val digits = normalizedE164.removePrefix("+")
        if (digits.length < MASK_MIN_DIGITS) return normalizedE164
        // For "+639171234567" this gives "+63 *** **67".
        return "+${digits.take(2)} *** **${digits.takeLast(2)}"
    }
}
