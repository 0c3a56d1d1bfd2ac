/*
 * Runs CustomerNotificationManager end to end in LOCAL mode. Fixtures answer the API, while the
 * mock server plays the Mercure hub and streams one server-sent event on the user's topic. The
 * test checks that the event becomes one posted notification whose tap intent opens
 * OrderDetailActivity. That intent carries the payload's passengerId as the order id and its
 * tripId as the trip id. The manager is a process-wide object, so @Before stops it and clears its
 * router by reflection. @After stops it again, closes the server and restores PRODUCTION.
 */
package com.sysanex.realtime

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import com.sysanex.CustomerSettings
import com.sysanex.ScreenTestSupport
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.ui.order.OrderDetailActivity
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.ExperimentalOkHttpApi
import okhttp3.Headers.Companion.headersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalOkHttpApi::class)
class CustomerNotificationManagerTest {
    private val server = MockWebServer()

    /** The manager is a process-wide object: an earlier test's router (and its dedupe memory) is dropped. */
    @Before
    fun reset() {
        CustomerNotificationManager.stop()
        CustomerNotificationManager::class.java.getDeclaredField("eventRouter").apply { isAccessible = true }
            .set(CustomerNotificationManager, null)
    }

    @After
    fun stop() {
        CustomerNotificationManager.stop()
        server.close()
        ApiSourceStore.install(ApiSource.PRODUCTION)
    }

    @Test
    fun messageOnTheUsersTopicBecomesANotificationThatOpensTheOrder() {
        val app = RuntimeEnvironment.getApplication()
        val message = """{"type":"customer_reservation_driver_accepted","notificationId":"n-1","title":"Reservation accepted",""" +
            """"content":"Your driver accepted the booking.","sound":true,"payload":{"passengerId":"P-123","tripId":"T-42"}}"""
        // LOCAL mode: the fixtures answer the API, and mercure.json names a hub path on the API base,
        // which the setting points at this server, the hub.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/.well-known/mercure?topic=users%2Fu-1") {
                    // One event in server-sent-events form: a "data:" line ended by a blank line.
                    MockResponse(200, headersOf("Content-Type", "text/event-stream"), "data: $message\n\n")
                } else {
                    MockResponse(404)
                }
        }
        server.start()
        ScreenTestSupport.localMode()
        // Saved after localMode, so the API base points at this server; userId u-1 names the
        // topic.
        CustomerSettings.saveSession(app, server.url("/").toString(), "local-fixture-token", "demo", "customer", userId = "u-1")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        CustomerNotificationManager.start(app)
        // Up to 100 rounds of 50 ms plus a main-looper idle, about five seconds, stopping as soon
        // as a notification appears.
        repeat(100) { if (notifications.allNotifications.isEmpty()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }

        val shown = notifications.allNotifications.single()
        assertEquals("Reservation accepted", shown.extras.getString("android.title"))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(OrderDetailActivity::class.java.name, tap.component?.className)
        // The payload's passengerId P-123 travels as order_id, and tripId T-42 as trip_id.
        assertEquals("P-123" to "T-42", tap.getStringExtra("order_id") to tap.getStringExtra("trip_id"))
    }
}
