package com.sysanex.realtime

import android.app.Application
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.ExperimentalOkHttpApi
import okhttp3.Headers.Companion.headersOf
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalOkHttpApi::class)
class FleetMercureSubscriberTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.close()

    @Test
    fun unitMessageOnTheLiveTopicMovesThatBus() {
        val snapshot = """{"type":"snapshot","items":[{"id":"bus-1","lat":14.6,"lng":121.0,"origin":"A","destination":"B"}]}"""
        val unit = """{"type":"unit","unit":{"id":"bus-1","lat":14.7,"lng":121.1,"origin":"A","destination":"B","connected":true}}"""
        server.enqueue(MockResponse(200, headersOf("Content-Type", "text/event-stream"), "data: $snapshot\n\ndata: $unit\n\n"))
        server.start()
        val events = mutableListOf<JSONObject>()
        val ended = CountDownLatch(1)
        val subscriber = FleetMercureSubscriber(FleetMercureSubscriber.sseHttpClient(), { events += it }, onDisconnected = { ended.countDown() })

        subscriber.start(FleetMercureSubscriber.hubUrlFromApiBase(server.url("/").toString()), "live")

        assertTrue(ended.await(10, TimeUnit.SECONDS))
        val request = server.takeRequest()
        assertEquals("/.well-known/mercure?topic=live", request.path)
        assertNull(request.headers["Authorization"])
        val before = FleetMercureUnitParser.parseSnapshotItems(events[0].getJSONArray("items")).single()
        val after = FleetMercureUnitParser.parseUnit(events[1].getJSONObject("unit"))!!
        assertEquals("bus-1", after.id)
        assertEquals(listOf(14.6, 121.0, 14.7, 121.1), listOf(before.lat, before.lng, after.lat, after.lng))
    }
}
