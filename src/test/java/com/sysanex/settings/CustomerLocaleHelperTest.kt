/*
 * Checks that setAppLocale turns a padded, upper-case tag into "pl" and stores it in settings. The
 * same tag is passed to SysanexApi's Accept-Language tag and to the device header provider, and is
 * applied through AppCompatDelegate. After clearSession and a forced "en", applyStoredLocale
 * brings back "pl", which shows that the stored locale survives a session clear.
 */
package com.sysanex.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.sysanex.CustomerSettings
import com.sysanex.network.ClientDeviceHeaderProvider
import com.sysanex.network.SysanexApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerLocaleHelperTest {
    @Test
    fun theChosenLocaleIsStoredSentAppliedAndKeptAfterLogout() {
        // The activity is built through its full lifecycle and passed as the context for every
        // call below.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // The input has surrounding spaces and upper case; the asserts expect the trimmed,
        // lower-case tag everywhere.
        CustomerLocaleHelper.setAppLocale(activity, " PL ")
        assertEquals("pl", CustomerSettings.readAppLocale(activity))
        assertEquals("pl", SysanexApi.acceptLanguageTag)
        assertEquals("pl", ClientDeviceHeaderProvider.current().appLocale)
        assertEquals("pl", AppCompatDelegate.getApplicationLocales().toLanguageTags())

        CustomerSettings.clearSession(activity)
        // Forcing "en" here means the "pl" asserted below can only come from the stored value.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"))
        CustomerLocaleHelper.applyStoredLocale(activity)
        assertEquals("pl", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }
}
