/*
 * Checks that PhoneNumberNormalizer.normalize accepts the 0-prefixed, bare and +63 forms of one
 * mobile number and returns the same E.164 string. It rejects blank input, a digit too few,
 * another country code, and ten digits that do not start with 9. maskForDisplay keeps the country
 * code and the last two digits, and toUsernameCandidate drops the plus sign.
 */
package com.sysanex.ui.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PhoneNumberNormalizerTest {
    @Test
    fun localAndInternationalFormsBecomeE164() {
        // Dashes and spaces are removed before the length and prefix are checked.
        assertEquals("+639171234567", PhoneNumberNormalizer.normalize("0917-123-4567"))
        assertEquals("+639171234567", PhoneNumberNormalizer.normalize("917 123 4567"))
        assertEquals("+639171234567", PhoneNumberNormalizer.normalize("+63 917 123 4567"))
    }

    @Test
    fun otherLengthsAndPrefixesAreRejected() {
        assertNull(PhoneNumberNormalizer.normalize("  "))
        // Only nine digits follow the 0, one too few.
        assertNull(PhoneNumberNormalizer.normalize("0917123456"))
        assertNull(PhoneNumberNormalizer.normalize("+1 917 123 4567"))
        // Ten digits, but the first is 8, not 9.
        assertNull(PhoneNumberNormalizer.normalize("8171234567"))
    }

    @Test
    fun maskKeepsCountryCodeAndLastTwoDigits() {
        assertEquals("+63 *** **67", PhoneNumberNormalizer.maskForDisplay("+639171234567"))
        // A value too short to mask is returned unchanged.
        assertEquals("+12", PhoneNumberNormalizer.maskForDisplay("+12"))
        assertEquals("639171234567", PhoneNumberNormalizer.toUsernameCandidate("+639171234567"))
    }
}
