package com.sysanex.realtime

import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.ui.main.MainActivity
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.ExperimentalOkHttpApi
import okhttp3.Headers.Companion.headersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalOkHttpApi::class)
class FleetMercureSubscriberTest {
    private val server = MockWebServer()
    private val publish = CountDownLatch(1)

    @After
    fun stop() {
        publish.countDown()
        server.close()
        ApiSourceStore.install(ApiSource.PRODUCTION)
    }

    @Test
    fun unitMessageOnTheLiveTopicMovesThatBusOnTheHomeMap() {
        // The server is the hub: LOCAL fixtures answer the API, and the live stream comes from the
        // hub that the api_base_url setting names. The unit message is held until the map shows the bus.
        val unit = """{"type":"unit","unit":{"id":"u-1","lat":15.2,"lng":121.1,"origin":"Riverside","destination":"Hilltop","connected":true}}"""
        val hubRequests = mutableListOf<RecordedRequest>()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                hubRequests += request
                publish.await(20, TimeUnit.SECONDS)
                return MockResponse(200, headersOf("Content-Type", "text/event-stream"), "data: $unit\n\n")
            }
        }
        ScreenTestSupport.localMode()
        CustomerSettings.saveSession(ScreenTestSupport.app, server.url("/").toString(), "", "", "")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.findViewById<MapView>(R.id.mapHome)
        fun bus() = map.overlays.filterIsInstance<Marker>().singleOrNull { (it.relatedObject as? FleetMapUnit)?.id == "u-1" }

        ScreenTestSupport.awaitUntil { bus() != null }
        assertEquals(GeoPoint(15.0, 120.9), bus()!!.position)
        publish.countDown()
        ScreenTestSupport.awaitUntil { bus()!!.position == GeoPoint(15.2, 121.1) }
        assertEquals("/.well-known/mercure?topic=live", hubRequests.first().path)
        assertNull(hubRequests.first().headers["Authorization"])
    }
}
