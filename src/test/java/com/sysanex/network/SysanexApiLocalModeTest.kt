/*
 * Checks that in LOCAL mode, getCustomerBookings is answered from the bundled fixture, so the test
 * passes with a host that cannot resolve. DiagnosticsAppContext is given the application first.
 * The @After puts the process-wide source back to PRODUCTION for later tests.
 */
package com.sysanex.network

import android.app.Application
import com.sysanex.diagnostics.DiagnosticsAppContext
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SysanexApiLocalModeTest {
    @After
    fun backToProduction() = ApiSourceStore.install(ApiSource.PRODUCTION)

    @Test
    fun bookingsInLocalModeAreBuiltFromTheFixture() = runBlocking {
        DiagnosticsAppContext.install(RuntimeEnvironment.getApplication())
        ApiSourceStore.install(ApiSource.fromArg("local"))

        val page = SysanexApi().getCustomerBookings("https://api.example.invalid", "local-fixture-token").getOrThrow()

        assertEquals(listOf("ord-1", "ord-2"), page.items.map { it.id })
        val booking = page.items.first()
        assertEquals("trip-1", booking.tripId)
        assertEquals("Demo Lines", booking.companyName)
    }
}
