/*
 * Starts the app through the manifest's launcher intent under Robolectric and follows which screen
 * the splash opens next. The launch helper adds an api_source extra and builds whatever activity
 * class the launcher names. The await helper steps virtual main-looper time until a condition
 * yields a value, and nextScreen uses it to take the next started intent. One test expects the
 * splash to hand over to the main screen. The other has a MockWebServer answer with a 503
 * maintenance reply, checks the maintenance screen, then brings the server back and expects retry
 * to open the main screen.
 */
package com.sysanex.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.sysanex.CustomerApp
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.network.MaintenanceGate
import com.sysanex.ui.main.MainActivity
import com.sysanex.ui.maintenance.MaintenanceActivity
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.ExperimentalOkHttpApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as the README says: CustomerApp and the manifest's launcher, under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalOkHttpApi::class)
class AppStartTest {
    /**
     * JUnit builds a new test instance for each test method, so this holds the application of the
     * current test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        // The maintenance gate and API source are reset after each test so neither carries into
        // the next one.
        MaintenanceGate.clearForTests()
        ApiSourceStore.install(ApiSource.PRODUCTION)
    }

    private fun launch(apiSource: String): Activity {
        // Fails at once with a NullPointerException if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra("api_source", apiSource)
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    /** Runs the main looper in small steps of virtual time until [done] holds. */
    private fun <T : Any> await(done: () -> T?): T {
        // Up to 2,000 rounds of 10 ms virtual time, about 20 s in all. The 5 ms real sleep per
        // round gives background threads and the server time to answer; when every round fails, an
        // IllegalStateException is thrown.
        repeat(2_000) {
            done()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        error("timed out")
    }

    /**
     * Each call to nextStartedActivity removes the intent it returns, so a screen started once is
     * seen once.
     */
    private fun nextScreen(): Intent = await { shadowOf(app).nextStartedActivity }

    @Test
    fun theLauncherPassesTheSplashAndOpensTheMainScreen() {
        assertTrue(app is CustomerApp)
        val splash = launch("local")
        assertTrue(splash is SplashActivity)

        val next = nextScreen()
        println("App start reached: ${next.component?.className}")
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // The main screen is built from the splash's intent, so the test also fails if that screen
        // cannot set up from it.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }

    @Test
    fun aMaintenanceReplyOpensTheMaintenanceScreenWhoseRetryProbesAgain() {
        // Thread-safe containers, because the dispatcher runs on the server's thread while the
        // test thread reads and changes them.
        val requests = CopyOnWriteArrayList<String>()
        val down = AtomicBoolean(true)
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += "${request.method} ${request.requestUrl?.encodedPath}"
                return if (down.get()) {
                    // The message field is what the maintenance screen is expected to show.
                    MockResponse(code = 503, body = """{"error":"error.maintenance","message":"Back at noon"}""")
                } else {
                    MockResponse(code = 204)
                }
            }
        }
        server.start()
        try {
            // Signed in against this machine's server, so the splash refreshes the settings there.
            CustomerSettings.saveSession(app, server.url("/").toString(), "token", "demo", "customer")
            val splash = launch("production")
            // takeIf turns false into null, so await keeps stepping until the splash is finishing.
            await { splash.isFinishing.takeIf { it } }

            val next = nextScreen()
            assertEquals(MaintenanceActivity::class.java.name, next.component?.className)
            val screen = Robolectric.buildActivity(MaintenanceActivity::class.java, next).setup().get()
            assertEquals("Back at noon", screen.findViewById<TextView>(R.id.textMaintenanceMessage).text.toString())

            // Drains any intents still recorded, so the wait after retry sees only screens the
            // retry starts.
            while (shadowOf(app).nextStartedActivity != null) Unit
            down.set(false)
            // Cleared so the final check counts only requests made after the retry tap.
            requests.clear()
            screen.findViewById<View>(R.id.buttonMaintenanceRetry).performClick()
            // The server is up again: the screen closes and the main screen opens.
            await {
                // Takes intents until one targets the main screen; any others taken on the way are
                // dropped.
                generateSequence { shadowOf(app).nextStartedActivity }
                    .firstOrNull { it.component?.className == MainActivity::class.java.name }
            }
            assertTrue(screen.isFinishing)
            // The request list is the failure message, so a miss shows which paths were called.
            assertTrue(requests.toString(), requests.contains("POST /api/customer/app-start"))
        } finally {
            server.close()
        }
    }
}
