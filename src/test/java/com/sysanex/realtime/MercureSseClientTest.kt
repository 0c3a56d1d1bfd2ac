/*
 * Runs CustomerMercureListener against a MockWebServer that serves one event stream containing a
 * non-JSON event and a JSON event, after which the stream ends. The test checks that each topic
 * travels as its own query parameter and the token as a Bearer header. It then checks that the
 * listener reports one open, only the JSON event, and exactly one disconnect. Callbacks are
 * delivered on the main looper, so the test has to idle Robolectric's main looper before the
 * counters change.
 */
package com.sysanex.realtime

import android.app.Application
import android.os.Looper
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.ExperimentalOkHttpApi
import okhttp3.Headers.Companion.headersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalOkHttpApi::class)
class MercureSseClientTest {
    /**
     * One server per test instance, closed by stop after each test.
     */
    private val server = MockWebServer()

    @After
    fun stop() = server.close()

    @Test
    fun subscribesToEachTopicWithTheTokenAndReportsJsonEventsAndOneEnd() {
        val message = """{"type":"position_update","payload":{"tripId":"T-42"}}"""
        // The body holds two events and then ends, so the listener sees the end of the stream once
        // both are read.
        server.enqueue(MockResponse(200, headersOf("Content-Type", "text/event-stream"), "data: not json\n\ndata: $message\n\n"))
        server.start()
        val received = mutableListOf<String>()
        var opened = 0
        var ended = 0
        val listener = CustomerMercureListener(
            CustomerMercureListener.sseHttpClient(),
            onEvent = { received += it.getString("type") },
            onOpen = { opened++ },
            onDisconnected = { ended++ },
        )

        listener.start(server.url("/.well-known/mercure").toString(), listOf("users/u-1", "trips/T-42"), "sub-jwt")

        // takeRequest blocks until the listener's request reaches the server.
        val request = server.takeRequest()
        assertEquals(listOf("users/u-1", "trips/T-42"), request.requestUrl!!.queryParameterValues("topic"))
        assertEquals("Bearer sub-jwt", request.headers["Authorization"])
        // Callbacks are posted to the main thread.
        repeat(100) { if (ended == 0) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        // After ended turns to 1, a further sleep and idle let any late callback land, so the
        // counts of exactly one are meaningful.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, opened)
        assertEquals(1, ended)
        assertEquals(listOf("position_update"), received)
        // A request count of one shows that the listener made no second connection within the
        // wait.
        assertEquals(1, server.requestCount)
    }
}
