/*
 * Checks the validation the change-password form applies before it sends anything. Each test signs
 * in against the local fixtures. The helper fills all three fields and clicks submit in one step.
 * The test then checks three cases in order. An incomplete form shows nothing. Mismatched
 * passwords show an in-screen message and leave the form usable. A complete matching pair is sent
 * and closes the screen once the request finishes.
 */
package com.sysanex.ui.profile

import android.app.Application
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChangePasswordActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedInLocal() {
        ScreenTestSupport.localMode()
        // A saved session is needed before the activity starts, because the request to change the
        // password goes out as the signed-in user.
        CustomerSettings.saveSession(app, "https://api.example.invalid", "local-fixture-token", "demo", "customer", "demo@example.com", "Ana")
    }

    @After
    fun productionApi() = ApiSourceStore.install(ApiSource.PRODUCTION)

    @Test
    fun changePasswordSendsOnlyCompleteMatchingPasswords() {
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        fun submit(current: String, new: String, confirm: String) {
            activity.findViewById<TextInputEditText>(R.id.editCurrent).setText(current)
            activity.findViewById<TextInputEditText>(R.id.editNew).setText(new)
            activity.findViewById<TextInputEditText>(R.id.editConfirm).setText(confirm)
            activity.findViewById<MaterialButton>(R.id.buttonSubmit).performClick()
        }
        val button = activity.findViewById<MaterialButton>(R.id.buttonSubmit)

        submit("old-pass", "", "")
        // A missing new password is rejected without any message, so no toast view has been added
        // yet.
        assertNull(activity.findViewById<TextView>(R.id.toastMessage))
        submit("old-pass", "new-pass-1", "new-pass-2")
        // The message is shown as a view in the activity, found by its id, not as a system toast.
        assertEquals(activity.getString(R.string.change_password_mismatch), activity.findViewById<TextView>(R.id.toastMessage).text.toString())
        // A mismatch is caught before any request is made, so the button stays enabled and the
        // screen stays open.
        assertTrue(button.isEnabled)
        assertFalse(activity.isFinishing)

        submit("old-pass", "new-pass-1", "new-pass-1")
        // Finishing happens after the asynchronous request, so the test polls instead of asserting
        // at once.
        ScreenTestSupport.awaitUntil { activity.isFinishing }
    }
}
