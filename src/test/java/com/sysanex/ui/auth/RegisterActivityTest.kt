/*
 * Drives RegisterActivity in local mode, which is set before each test and switched back to
 * production mode after it. The phone test toggles the mode, submits and waits for the register
 * screen to finish. It then builds PhoneVerifyActivity from the intent that screen started, enters
 * a code and expects a session and MainActivity. The email test checks that a malformed address is
 * rejected on the form, with the error shown, the progress hidden and no screen started.
 */
package com.sysanex.ui.auth

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.ScreenTestSupport.app
import com.sysanex.ScreenTestSupport.awaitUntil
import com.sysanex.ScreenTestSupport.tap
import com.sysanex.ScreenTestSupport.type
import com.sysanex.ui.main.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegisterActivityTest {
    @Before
    fun local() = ScreenTestSupport.localMode()

    @After
    fun production() = ScreenTestSupport.productionMode()

    @Test
    fun phoneRegistrationGoesThroughTheCodeScreenAndEndsSignedIn() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The phone path starts from the mode toggle, before any field is filled.
        register.tap(R.id.buttonToggleMode)
        register.type(R.id.editFullName, "Demo User")
        register.type(R.id.editPhone, "0917 123 4567")
        register.type(R.id.editPassword, "secret123")
        register.tap(R.id.buttonRegister)

        // Registration completes asynchronously, so awaitUntil polls until the screen finishes,
        // which is when it has started the next screen.
        awaitUntil { register.isFinishing }
        val codeScreen = shadowOf(register).nextStartedActivity
        // Robolectric does not launch started activities itself, so the code screen is built from
        // the recorded intent, which carries the phone number.
        val verify = Robolectric.buildActivity(PhoneVerifyActivity::class.java, codeScreen).setup().get()
        // The number typed as "0917 123 4567" comes back normalised and masked to the last two
        // digits.
        assertEquals("+63 *** **67", verify.findViewById<TextView>(R.id.textPhoneMasked).text.toString())
        verify.type(R.id.editOtpCode, "123456")
        verify.tap(R.id.buttonVerify)

        awaitUntil { verify.isFinishing }
        // The session appears only after the code is verified, not at registration.
        assertTrue(CustomerSettings.isLoggedIn(app))
        assertEquals(MainActivity::class.java.name, shadowOf(verify).nextStartedActivity.component?.className)
    }

    @Test
    fun badEmailShowsTheCodesMessageAndSendsNothing() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.type(R.id.editEmail, "demo@")
        register.type(R.id.editPassword, "secret123")
        register.tap(R.id.buttonRegister)
        // Two seconds of main-looper time let any delayed work run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val error = register.findViewById<TextView>(R.id.textError)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(app.getString(R.string.register_invalid_email), error.text.toString())
        // The progress indicator is hidden again once the validation error shows.
        assertEquals(View.GONE, register.findViewById<View>(R.id.progress).visibility)
        assertFalse(register.isFinishing)
        // No next screen was started, so nothing moved on from the form.
        assertNull(shadowOf(register).nextStartedActivity)
    }
}
