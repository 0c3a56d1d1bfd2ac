/*
 * Drives the system status screen under Robolectric in local mode, with effective settings saved
 * as test mode, and reads each key/value row through its row binding. One test saves a session and
 * waits for the health row before checking latency, backend version, the shortened token, its
 * expiry and storage size. Another saves no session and expects the none text in both token rows.
 * The third taps the toolbar refresh item and waits until the settings fetch time passes the
 * earlier one.
 */
package com.sysanex.ui.settings

import android.app.Application
import android.widget.TextView
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.databinding.ItemStatusKvRowBinding
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
class SystemStatusActivityTest {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun testModeLocal() {
        ScreenTestSupport.localMode()
        // Saved before any activity is built, so the screen reads test mode from its first load.
        CustomerSettings.saveEffectiveSettings(app, JSONObject("{\"mode\":\"test\"}"))
    }

    /**
     * Runs after each test and reinstalls the production source, whatever source the test left in
     * place.
     */
    @After
    fun productionApi() = ApiSourceStore.install(ApiSource.PRODUCTION)

    /**
     * Each row id points at an included key/value row, so binding that view gives its value text.
     */
    private fun SystemStatusActivity.value(rowId: Int): String =
        ItemStatusKvRowBinding.bind(findViewById(rowId)).statusKvValue.text.toString()

    @Test
    fun showsHealthLatencyAndTheSession() {
        // exp 1700000000 in the payload; the token row keeps 8 leading and 6 trailing characters.
        val token = "eyJhbGciOiJIUzI1NiJ9.eyJleHAiOjE3MDAwMDAwMDB9.signature"
        CustomerSettings.saveSession(app, "https://api.example.invalid", token, "demo", "customer")
        val activity = Robolectric.buildActivity(SystemStatusActivity::class.java).setup().get()

        // The health row fills in after setup returns, so the other rows are read only once it
        // shows ok.
        ScreenTestSupport.awaitUntil { activity.value(R.id.rowHealthStatus) == "ok" }
        // Any whole number of milliseconds passes, for example "12 ms".
        assertTrue(activity.value(R.id.rowHealthLatency).matches(Regex("\\d+ ms")))
        assertEquals("local-fixtures", activity.value(R.id.rowBackendVersion))
        assertEquals("eyJhbGci…nature", activity.value(R.id.rowToken))
        // Only checks that the expiry is not the unknown text, so any formatting of the time is
        // accepted.
        assertTrue(activity.value(R.id.rowTokenExpiry) != activity.getString(R.string.system_status_token_unknown))
        // Bytes are whole numbers, KB and MB carry one decimal and GB two, for example "512 B",
        // "3.4 KB" or "1.25 GB".
        assertTrue(activity.value(R.id.rowStorageUsed).matches(Regex("\\d+ B|\\d+\\.\\d (KB|MB)|\\d+\\.\\d\\d GB")))
    }

    @Test
    fun signedOutSessionRowsSayNone() {
        val activity = Robolectric.buildActivity(SystemStatusActivity::class.java).setup().get()
        val none = activity.getString(R.string.system_status_token_none)
        assertEquals(none, activity.value(R.id.rowToken))
        assertEquals(none, activity.value(R.id.rowTokenExpiry))
    }

    @Test
    fun menuRefreshReloadsSettings() {
        CustomerSettings.saveSession(app, "https://api.example.invalid", "local-fixture-token", "demo", "customer")
        val activity = Robolectric.buildActivity(SystemStatusActivity::class.java).setup().get()
        ScreenTestSupport.awaitUntil { activity.value(R.id.rowHealthStatus) == "ok" }
        // A fetch time in milliseconds is recorded here, and the 5 ms sleep makes a refetch land
        // on a strictly later value. Without it, a refetch in the same millisecond would equal
        // this one and the wait below would time out.
        val fetchedAt = CustomerSettings.getEffectiveSettingsFetchedAtMs(app)
        Thread.sleep(5)
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // Runs the refresh item as if it were tapped.
        toolbar.menu.performIdentifierAction(R.id.action_refresh, 0)
        ScreenTestSupport.awaitUntil { CustomerSettings.getEffectiveSettingsFetchedAtMs(app) > fetchedAt }
        val status = activity.findViewById<TextView>(R.id.textGlobalSettingsStatus).text.toString()
        assertTrue(status != activity.getString(R.string.settings_global_not_loaded))
    }
}
