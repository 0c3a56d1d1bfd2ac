/*
 * Drives a location fix through CustomerLocationReporter while the device is offline, and checks
 * that it is queued locally and uploaded once connectivity returns. The mock server adds every
 * body posted to the live-signals path to a shared list. Access to that list is synchronized
 * because the server thread writes it while the test thread reads it. Reflection resets
 * NetworkStatusMonitor's started flag, so start registers against this test's ConnectivityManager.
 * It also fires the reporter's location callback directly instead of waiting for a real fix.
 */
package com.sysanex.location

import android.app.Application
import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.sysanex.CustomerSettings
import com.sysanex.data.OrderDatabase
import com.sysanex.net.NetworkStatusMonitor
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.ExperimentalOkHttpApi
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalOkHttpApi::class)
class CustomerLocationReporterTest {
    private val server = MockWebServer()
    private val signals = mutableListOf<JSONObject>()

    @After
    fun stop() {
        server.close()
        OrderDatabase.get().close()
        OrderDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls at most 100 times, 50 ms apart with a main-looper idle each time, so about five
     * seconds at most; it returns without failing if done never holds, leaving the assertions
     * after it to report.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) { if (!done()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
    }

    @Test
    fun fixTakenOfflineIsQueuedAndUploadedWhenTheNetworkReturns() {
        val app = RuntimeEnvironment.getApplication()
        ApiSourceStore.install(ApiSource.PRODUCTION)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path == "/api/me/live-signals") synchronized(signals) { signals += JSONObject(request.body.readUtf8()) }
                return MockResponse(204)
            }
        }
        server.start()
        CustomerSettings.saveSession(app, server.url("/").toString(), "session-token", "demo", "customer")
        // WorkManager may already be set up in this process; it is initialised only when
        // getInstance fails.
        if (runCatching { WorkManager.getInstance(app) }.isFailure) WorkManager.initialize(app, Configuration.Builder().build())
        // The device starts offline; the monitor listens to this test's ConnectivityManager.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A capabilities object with no capabilities, not even internet, makes the monitor see the
        // device as offline.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        (NetworkStatusMonitor::class.java.getDeclaredField("started").apply { isAccessible = true }.get(NetworkStatusMonitor) as AtomicBoolean).set(false)
        NetworkStatusMonitor.start(app)

        val reporter = CustomerLocationReporter(app)
        reporter.start()
        val callback = CustomerLocationReporter::class.java.getDeclaredField("locationCallback")
            .apply { isAccessible = true }.get(reporter) as LocationCallback
        // One fix at 11.24, 125.0, delivered as if it came from the location client.
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = 11.24; longitude = 125.0 })))
        // Moves the main looper's clock ahead 90 seconds so any delayed work the reporter posted
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        val queue = LocationSignalQueue(app)
        idleUntil { runBlocking { queue.peekBatch(limit = 20).isNotEmpty() } }
        assertEquals(listOf(11.24), runBlocking { queue.peekBatch(limit = 20) }.map { it.lat })
        // Still offline, so nothing has reached the server yet.
        assertTrue(synchronized(signals) { signals.isEmpty() })

        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // Setting capabilities alone notifies no one, so each registered callback is told of the
        // change and the monitor sees the device come online.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, online) }
        idleUntil { runBlocking { queue.peekBatch(limit = 20).isEmpty() } }

        assertTrue(runBlocking { queue.peekBatch(limit = 20) }.isEmpty())
        // The uploaded body carries the queued fix's latitude.
        assertEquals(11.24, synchronized(signals) { signals.first() }.getDouble("latitude"), 0.0)
    }
}
