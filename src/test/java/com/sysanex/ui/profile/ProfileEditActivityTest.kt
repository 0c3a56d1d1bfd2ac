/*
 * Checks that the profile-edit screen saves the full name and the app language together against
 * the local fixtures. The test waits for the form to be filled from the server, because text typed
 * earlier could be overwritten by the load. It changes the name, picks a language in the dialog,
 * saves, and polls the stored settings, because the save runs asynchronously.
 */
package com.sysanex.ui.profile

import android.app.Application
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileEditActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedInLocal() {
        ScreenTestSupport.localMode()
        // The saved full name "Ana" differs from the fixture's "Demo User", so the wait below
        // shows that the server load has replaced local data.
        CustomerSettings.saveSession(app, "https://api.example.invalid", "local-fixture-token", "demo", "customer", "demo@example.com", "Ana")
    }

    @After
    fun productionApi() = ApiSourceStore.install(ApiSource.PRODUCTION)

    @Test
    fun profileEditSavesNameAndLanguage() {
        val activity = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        val name = activity.findViewById<TextInputEditText>(R.id.editFullName)
        // The form is refilled from /api/me before it is edited.
        ScreenTestSupport.awaitUntil { name.text.toString() == "Demo User" }
        name.setText("Ana Cruz")
        activity.findViewById<LinearLayout>(R.id.rowLanguage).performClick()
        // The language row opens a dialog, and its options are looked up in the latest dialog
        // Robolectric has shown.
        val options = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.languageOptionsContainer)
        val tagalog = activity.getString(R.string.language_tagalog)
        // The dialog rows are matched by the label of the chosen language, with a null-safe lookup
        // for children that have no label.
        options.children.first { it.findViewById<TextView>(R.id.textLanguageLabel)?.text == tagalog }.performClick()
        activity.findViewById<MaterialButton>(R.id.buttonSave).performClick()

        ScreenTestSupport.awaitUntil { CustomerSettings.read(app).fullName == "Ana Cruz" }
        // "tl" is the locale tag stored for the Tagalog option.
        ScreenTestSupport.awaitUntil { CustomerSettings.readAppLocale(app) == "tl" }
    }
}
