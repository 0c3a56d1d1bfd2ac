/*
 * Simulates two app starts against a MockWebServer. In the first start, an uncaught exception goes
 * through the handler CrashReporter installs and is recorded. In the second start, the start
 * payload is published and AppStartReporter sends it, followed by the pending crash. The two
 * queued 204 replies answer those two requests in order, and takeRequest returns them in the order
 * they arrived. The @After closes the server and clears the shared start holder so later tests
 * begin empty.
 */
package com.sysanex.diagnostics

import android.app.Application
import com.sysanex.CustomerSettings
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.ExperimentalOkHttpApi
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalOkHttpApi::class)
class AppStartReporterTest {
    private val server = MockWebServer()

    @After
    fun stop() {
        server.close()
        CustomerAppStartHolder.clearForTests()
    }

    @Test
    fun crashOfOneStartIsUploadedAfterTheNextStartsReport() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        ApiSourceStore.install(ApiSource.PRODUCTION)
        server.enqueue(MockResponse(204))
        server.enqueue(MockResponse(204))
        server.start()
        CustomerSettings.saveSession(app, server.url("/").toString(), "", "", "")

        // First start: the app dies of an uncaught exception.
        val original = Thread.getDefaultUncaughtExceptionHandler()
        // A no-op default is put in place first, so the test runner's own handler is not the one
        // in place while CrashReporter installs its handler; the finally restores the original
        // either way.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        try {
            CrashReporter.installUncaughtHandler(app)
            // Calls the handler now installed directly on the current thread, which records the
            // crash without any thread actually dying.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }

        // Next start: the app-start report, then the pending crash.
        CustomerAppStartHolder.publish(
            CustomerAppStartPayload(
                loggedIn = false, appName = "sysaNex Passenger", appVersion = "0.35.0", source = "mobile-customer",
                deviceId = "install-1", diagnostics = DeviceDiagnosticsCollector.collect(app), metrics = InstallMetricsStore.snapshot(app),
            ),
        )
        AppStartReporter.reportUntilSuccess(app)

        val start = server.takeRequest()
        assertEquals("/api/customer/app-start", start.path)
        val sent = JSONObject(start.body.readUtf8())
        assertEquals(listOf(false, "sysaNex Passenger", "mobile-customer"), listOf(sent.get("loggedIn"), sent.get("appName"), sent.get("source")))
        // The second request is the crash upload, sent only after the app-start report.
        val crashes = server.takeRequest()
        assertEquals("/api/customer/crashes", crashes.path)
        val crash = JSONObject(crashes.body.readUtf8()).getJSONArray("crashes").getJSONObject(0)
        assertEquals("java.lang.IllegalStateException" to "boom", crash.getString("exceptionClass") to crash.getString("message"))
        // Once the crash upload has its 204, nothing is left pending.
        assertTrue(CrashReportStore.pending(app).isEmpty())
    }
}
