package com.sysanex.ui.profile

import android.app.Application
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.diagnostics.DiagnosticsAppContext
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileEditActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedInLocal() {
        DiagnosticsAppContext.install(app)
        ApiSourceStore.install(ApiSource.LOCAL)
        CustomerSettings.saveSession(app, "https://api.example.invalid", "local-fixture-token", "demo", "customer", "demo@example.com", "Ana")
    }

    @After
    fun productionApi() = ApiSourceStore.install(ApiSource.PRODUCTION)

    /** Runs the main looper until [done] holds; the API answers on an IO thread. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun profileEditSavesNameAndLanguage() {
        val activity = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        val name = activity.findViewById<TextInputEditText>(R.id.editFullName)
        // The form is refilled from /api/me before it is edited.
        waitUntil { name.text.toString() == "Demo User" }
        name.setText("Ana Cruz")
        activity.findViewById<LinearLayout>(R.id.rowLanguage).performClick()
        val options = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.languageOptionsContainer)
        val tagalog = activity.getString(R.string.language_tagalog)
        options.children.first { it.findViewById<TextView>(R.id.textLanguageLabel)?.text == tagalog }.performClick()
        activity.findViewById<MaterialButton>(R.id.buttonSave).performClick()

        waitUntil { CustomerSettings.read(app).fullName == "Ana Cruz" }
        waitUntil { CustomerSettings.readAppLocale(app) == "tl" }
    }
}
