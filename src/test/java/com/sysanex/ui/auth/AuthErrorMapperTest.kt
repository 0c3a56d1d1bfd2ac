/*
 * Checks how AuthErrorMapper.message chooses user-facing text. A known error code on a
 * SysanexHttpException maps to a string resource whatever the status and server text. Otherwise
 * the message text is used, with phone-verification wording recognised, and blank text falls back
 * to the given resource. isPhoneNotVerified is checked against message text as well.
 */
package com.sysanex.ui.auth

import android.app.Application
import com.sysanex.R
import com.sysanex.network.SysanexHttpException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthErrorMapperTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every case passes login_failed as the fallback, so the blank-message case can be told apart.
     */
    private fun map(error: Throwable) = AuthErrorMapper.message(app, error, R.string.login_failed)

    @Test
    fun knownCodesWinOverTheServerText() {
        // error.verification_locked maps to the rate-limited message, and "slow down" is ignored.
        assertEquals(app.getString(R.string.error_verification_rate_limited), map(SysanexHttpException(429, "slow down", "error.verification_locked")))
        assertEquals(app.getString(R.string.error_email_taken), map(SysanexHttpException(409, "taken", "error.email_taken")))
        assertEquals(app.getString(R.string.register_phone_invalid), map(SysanexHttpException(422, "bad", "error.phone_invalid")))
    }

    @Test
    fun unknownCodesFallBackToTextThenFallbackString() {
        // A plain exception whose text contains the phrase in upper case still maps to the
        // not-verified message, so the match ignores case.
        assertEquals(app.getString(R.string.error_phone_not_verified), map(IllegalStateException("Please VERIFY YOUR PHONE first")))
        // An unknown code leaves the server's own text as the message.
        assertEquals("Invalid credentials", map(SysanexHttpException(401, "Invalid credentials", "error.other")))
        // Whitespace-only text with no code ends at the fallback resource.
        assertEquals(app.getString(R.string.login_failed), map(SysanexHttpException(500, " ", null)))
        assertTrue(AuthErrorMapper.isPhoneNotVerified(RuntimeException("verify your phone")))
        // The check goes by text: "forbidden" gives false even though the code is
        // error.phone_not_verified.
        assertFalse(AuthErrorMapper.isPhoneNotVerified(SysanexHttpException(403, "forbidden", "error.phone_not_verified")))
    }
}
