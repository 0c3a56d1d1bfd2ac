package com.sysanex

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.sysanex.ScreenTestSupport.app
import com.sysanex.ScreenTestSupport.awaitUntil
import com.sysanex.ScreenTestSupport.tap
import com.sysanex.ScreenTestSupport.type
import com.sysanex.ui.auth.ForgotPasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
class LoginActivityTest {
    @Before
    fun local() = ScreenTestSupport.localMode()

    @After
    fun production() = ScreenTestSupport.productionMode()

    @Test
    fun guestSignsInComesBackSignedInAndIsRememberedNextTime() {
        val fromBottomBar = Intent(app, LoginActivity::class.java).putExtra("return_to_caller", true)
        val login = Robolectric.buildActivity(LoginActivity::class.java, fromBottomBar).setup().get()
        login.type(R.id.editUsername, "demo")
        login.type(R.id.editPassword, "secret123")
        login.findViewById<CheckBox>(R.id.checkRememberMe).isChecked = true
        login.tap(R.id.buttonLogin)

        awaitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("Demo User", CustomerSettings.read(app).fullName)

        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("demo", next.findViewById<EditText>(R.id.editUsername).text.toString())
        assertTrue(next.findViewById<CheckBox>(R.id.checkRememberMe).isChecked)
    }

    @Test
    fun forgotPasswordReportsTheMailSent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(R.id.buttonForgotPassword)
        val opened = shadowOf(login).nextStartedActivity
        assertEquals(ForgotPasswordActivity::class.java.name, opened.component?.className)

        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, opened).setup().get()
        forgot.type(R.id.editEmail, "demo@example.com")
        forgot.tap(R.id.buttonSubmit)

        // The screen closes only on the success path, which reports the mail sent.
        awaitUntil { forgot.isFinishing }
    }
}
