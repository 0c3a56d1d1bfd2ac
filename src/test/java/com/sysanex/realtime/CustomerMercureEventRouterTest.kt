/*
 * Feeds JSON messages straight into CustomerMercureEventRouter and records the title of each
 * message the presenter is asked to show. Dispatchers.Unconfined runs launched work on the calling
 * thread until it suspends, so the list can be checked right after handle returns. The third test
 * parses a message with an api action and hands it to CustomerMercureActionDispatcher against a
 * mock server, to see where and how the request is sent.
 */
package com.sysanex.realtime

import android.app.Application
import android.app.NotificationManager
import com.sysanex.CustomerSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.ExperimentalOkHttpApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomerMercureEventRouterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notified = mutableListOf<String>()
    private val router = CustomerMercureEventRouter(
        CoroutineScope(Dispatchers.Unconfined),
        CustomerMercurePresenter({ _, title, _, _, _, _ -> notified += title }, { _, _ -> }),
    )

    private fun send(json: String) = router.handle(app, JSONObject(json))

    @Test
    fun customerNotificationsAndAnnouncementsAreShownOncePerId() {
        // The repeated notificationId n-1 is shown once; messages without an id have nothing to
        // dedupe by, so both are shown.
        repeat(2) { send("""{"type":"customer_reservation_created","notificationId":"n-1","title":"Booked"}""") }
        repeat(2) { send("""{"type":"customer_reservation_created","title":"No id"}""") }
        repeat(2) { send("""{"type":"platform_announcement","title":"Service notice","payload":{"announcementId":"a-7"}}""") }

        // The presenter lambda posts nothing itself, so the single notification in the manager is
        // the announcement, posted once for two sends of a-7.
        assertEquals(listOf("Booked", "No id", "No id"), notified)
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun proximityMessagesReachOnlyTheCustomerAudienceAndNotifyOnlyWithSound() {
        send("""{"type":"approaching_near","title":"For the driver","sound":true,"payload":{"audience":"driver"}}""")
        send("""{"type":"approaching_near","title":"Quiet","sound":false}""")
        send("""{"type":"approaching_near","title":"Bus approaching","sound":"default","payload":{"audience":"customer"}}""")

        // Only the third message gets through: the first is for the driver audience, the second
        // has sound false, and the third's sound is a string rather than true but still counts.
        assertEquals(listOf("Bus approaching"), notified)
    }
    @Test
    @OptIn(ExperimentalOkHttpApi::class)
    fun anApiActionWithARelativeUrlIsSentToTheApiBaseWithTheSessionToken() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse(204))
            CustomerSettings.saveSession(app, server.url("/").toString(), "session-token", "demo", "customer")
            val message = MercureMessageParser.parse(JSONObject(
                """{"type":"customer_reservation_created","title":"Confirm?","actions":[{"id":"ok","action":"api","method":"POST","url":"/api/me/trips/ord-1/ack"}]}""",
            ))
            // The action's url is relative; the dispatcher must resolve it against the saved API
            // base and add the session token.
            CustomerMercureActionDispatcher(app, CoroutineScope(Dispatchers.Unconfined)).onAction(message.actions.single(), message)

            // Waits up to 10 seconds because the request may go out on another thread; the !!
            // fails the test if none arrived.
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            assertEquals("POST /api/me/trips/ord-1/ack", "${request.method} ${request.path}")
            assertEquals("Bearer session-token", request.headers["Authorization"])
        }
    }
}
