/*
 * Checks how fleet data reaches the home and order maps. In LOCAL mode the fixtures answer the
 * API, while the mock server, named by the saved API base, acts as the Mercure hub. hubPublishing
 * makes each hub request wait on the publish latch. The test can therefore first see the map drawn
 * from the fixtures, then release the live message and watch the change. Markers are found by the
 * FleetMapUnit stored as each one's related object. The @After counts the latch down so no hub
 * request stays blocked, then closes the server and restores PRODUCTION.
 */
package com.sysanex.realtime

import android.content.Intent
import android.os.Looper
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.ui.home.CustomerHomeFragment
import com.sysanex.ui.main.MainActivity
import com.sysanex.ui.order.OrderDetailActivity
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.ExperimentalOkHttpApi
import kotlinx.coroutines.runBlocking
import okhttp3.Headers.Companion.headersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalOkHttpApi::class)
class FleetMercureSubscriberTest {
    private val server = MockWebServer()
    /**
     * Count of one: a single countDown releases every waiting hub request at once.
     */
    private val publish = CountDownLatch(1)

    @After
    fun stop() {
        publish.countDown()
        server.close()
        ApiSourceStore.install(ApiSource.PRODUCTION)
    }

    /**
     * Returns null when no marker, or more than one marker, carries that unit id.
     */
    private fun MapView.fleetMarker(id: String) =
        overlays.filterIsInstance<Marker>().singleOrNull { (it.relatedObject as? FleetMapUnit)?.id == id }

    /** The hub: each subscriber gets [message] once the test lets it through. */
    private fun hubPublishing(message: String, requests: MutableList<RecordedRequest> = mutableListOf()) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // Holds this server thread up to 20 seconds; after that the message is sent even
                // without a release.
                publish.await(20, TimeUnit.SECONDS)
                return MockResponse(200, headersOf("Content-Type", "text/event-stream"), "data: $message\n\n")
            }
        }
        ScreenTestSupport.localMode()
        // Must come after localMode, pointing the API base, and so the hub, at this server.
        CustomerSettings.saveSession(ScreenTestSupport.app, server.url("/").toString(), "", "", "")
    }

    @Test
    fun unitMessageOnTheLiveTopicMovesThatBusOnTheHomeMap() {
        // The server is the hub: LOCAL fixtures answer the API, and the live stream comes from the
        // hub that the api_base_url setting names. The unit message is held until the map shows the bus.
        val unit = """{"type":"unit","unit":{"id":"u-1","lat":15.2,"lng":121.1,"origin":"Riverside","destination":"Hilltop","connected":true}}"""
        val hubRequests = mutableListOf<RecordedRequest>()
        hubPublishing(unit, hubRequests)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.findViewById<MapView>(R.id.mapHome)
        fun bus() = map.fleetMarker("u-1")

        ScreenTestSupport.awaitUntil { bus() != null }
        // Before release, u-1 sits at 15.0, 120.9 from the fixture; the released message moves it
        // to 15.2, 121.1.
        assertEquals(GeoPoint(15.0, 120.9), bus()!!.position)
        publish.countDown()
        ScreenTestSupport.awaitUntil { bus()!!.position == GeoPoint(15.2, 121.1) }
        // The live topic is subscribed without credentials: the first hub request carries no
        // Authorization header.
        assertEquals("/.well-known/mercure?topic=live", hubRequests.first().path)
        assertNull(hubRequests.first().headers["Authorization"])
    }

    @Test
    fun aFailedFleetRefreshKeepsTheBusesOnTheHomeMap() {
        ScreenTestSupport.localMode()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.findViewById<MapView>(R.id.mapHome)
        ScreenTestSupport.awaitUntil { map.fleetMarker("u-1") != null }

        // The next poll finds no server.
        ScreenTestSupport.productionMode()
        // Port 1 on loopback leaves the refresh nothing to connect to, so it fails.
        CustomerSettings.saveSession(ScreenTestSupport.app, "http://127.0.0.1:1", "", "", "")
        val home = activity.supportFragmentManager.findFragmentById(R.id.mainContainer) as CustomerHomeFragment
        // Runs one refresh directly instead of waiting for the next poll.
        runBlocking { home.mapController!!.refreshFleetMarkers() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The failed refresh leaves the earlier u-1 marker in place.
        assertNotNull(map.fleetMarker("u-1"))
    }

    @Test
    fun aSnapshotFromTheHubKeepsTheTrackedTripOnTheOrderMap() {
        hubPublishing("""{"type":"snapshot","items":[{"id":"u-2","lat":15.3,"lng":121.2,"origin":"Harbor","destination":"Airport"}]}""")
        val intent = Intent(ScreenTestSupport.app, OrderDetailActivity::class.java).putExtra(OrderDetailActivity.EXTRA_TRIP_ID, "trip-1")
        val map = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get().findViewById<MapView>(R.id.mapOrder)
        // The tracked-trip marker is drawn before the hub sends anything.
        ScreenTestSupport.awaitUntil { map.fleetMarker("tracked-trip-1") != null }
        publish.countDown()
        ScreenTestSupport.awaitUntil { map.fleetMarker("u-2") != null }
        // After the snapshot adds u-2, the tracked-trip marker is still there, so a snapshot does
        // not remove markers it does not list.
        assertNotNull(map.fleetMarker("tracked-trip-1"))
    }
}
