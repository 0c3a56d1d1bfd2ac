/*
 * Checks that CustomerSettings.read resolves the stored api_base_url. A null or blank value gives
 * the default base, and a bare host gains https and loses its trailing slash. The normalised value
 * is also written back to the same preferences.
 */
package com.sysanex.settings

import android.content.Context
import com.sysanex.CustomerSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiBaseUrlNormalizerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("customer_prefs", Context.MODE_PRIVATE)

    /**
     * commit writes synchronously, so the read on the next line sees the new value.
     */
    private fun readWithStored(raw: String?): String {
        prefs.edit().putString("api_base_url", raw).commit()
        return CustomerSettings.read(context).apiBaseUrl
    }

    @Test
    fun storedBaseIsResolvedAndRewritten() {
        assertEquals("https://api.transit-app.example", readWithStored(null))
        assertEquals("https://api.transit-app.example", readWithStored("   "))
        assertEquals("https://api.example.org", readWithStored(" api.example.org/ "))
        // The stored preference now holds the normalised form, not the raw input.
        assertEquals("https://api.example.org", prefs.getString("api_base_url", null))
        // An explicit http scheme, port and path are kept, and the repeated trailing slashes are
        // all stripped.
        assertEquals("http://localhost:8080/base", readWithStored("http://localhost:8080/base//"))
    }
}
