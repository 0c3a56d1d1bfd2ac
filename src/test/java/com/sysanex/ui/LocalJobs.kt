package com.sysanex.ui

import android.app.Application
import android.os.Looper
import com.sysanex.CustomerSettings
import com.sysanex.diagnostics.DiagnosticsAppContext
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** LOCAL-mode set-up and waiting shared by the job tests of the home, search and booking screens. */
object LocalJobs {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun useFixtures(signedIn: Boolean) {
        DiagnosticsAppContext.install(app)
        ApiSourceStore.install(ApiSource.LOCAL)
        if (signedIn) CustomerSettings.saveSession(app, "https://api.local.test", "local-fixture-token", "rider", "customer")
    }

    /** Runs the main looper, letting fixture replies (600 ms each) arrive, until [done] holds. */
    fun waitUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            if (done()) return
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }
}
