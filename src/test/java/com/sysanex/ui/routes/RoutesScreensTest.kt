/*
 * Checks two route screens. The first test runs the route list against a stub server that filters
 * by the q parameter. A latch holds back one search so that its reply arrives after a newer one,
 * and the test checks that the stale reply does not replace the newer results. The second test
 * opens the route detail for a fixture route and waits for stops, the weekday matrix, the hour
 * timeline and the schedule text.
 */
package com.sysanex.ui.routes

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.ScreenTestSupport.app
import com.sysanex.ScreenTestSupport.awaitUntil
import com.sysanex.ScreenTestSupport.type
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoutesScreensTest {
    @After
    fun production() = ScreenTestSupport.productionMode()

    @Test
    fun routesListFiltersByWhatTheUserTypesAndASlowerEarlierSearchDoesNotReplaceIt() {
        val rows = listOf("Riverside" to "Hilltop", "Harbor" to "Airport")
        val hillAsked = CountDownLatch(1)
        val hillReleased = CountDownLatch(1)
        val server = ScreenTestSupport.startApiServer { _, query ->
            val q = query.substringAfter("q=", "").substringBefore('&')
            if (q == "hill") {
                hillAsked.countDown()
                // The server thread blocks here for at most 20 s, until the test releases it.
                hillReleased.await(20, TimeUnit.SECONDS)
            }
            // Each row matches on its origin and destination joined by a space, ignoring case:
            // "harb" matches only "Harbor Airport".
            val items = rows.filter { (from, to) -> "$from $to".contains(q, ignoreCase = true) }
                .joinToString(",") { (from, to) -> """{"id":"$from","origin":"$from","destination":"$to","company":"Demo Lines"}""" }
            """{"items":[$items]}"""
        }
        try {
            val routes = Robolectric.buildActivity(RoutesActivity::class.java).setup().get()
            val list = routes.findViewById<RecyclerView>(R.id.recyclerRoutes)
            awaitUntil { list.adapter?.itemCount == 2 }

            fun shownDestination() =
                list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.textRouteDestination)?.text?.toString()
            // The "hill" search is answered only after the user has typed on to "harb".
            routes.type(R.id.editRoutesSearch, "hill")
            // The test types on only after the "hill" request has reached the server, so that
            // request is really in flight.
            awaitUntil { hillAsked.count == 0L }
            routes.type(R.id.editRoutesSearch, "harb")
            awaitUntil { list.adapter?.itemCount == 1 && shownDestination() == "Airport" }
            hillReleased.countDown()
            // 1.5 s of wall-clock time gives the released "hill" reply time to arrive and be
            // ignored.
            val settled = System.currentTimeMillis() + 1_500
            awaitUntil { System.currentTimeMillis() > settled }
            assertEquals("Airport", shownDestination())
        } finally {
            // Releasing the latch again in finally keeps a server thread from being left waiting
            // when an assertion fails.
            hillReleased.countDown()
            server.stop(0)
        }
    }

    @Test
    fun routeDetailShowsStopsAndWeekdaySchedule() {
        ScreenTestSupport.localMode()
        // "route-1" names a route in the local fixtures.
        val intent = Intent(app, RouteDetailActivity::class.java).putExtra("route_id", "route-1")
        val detail = Robolectric.buildActivity(RouteDetailActivity::class.java, intent).setup().get()

        val stops = detail.findViewById<RecyclerView>(R.id.recyclerStops)
        // The wait covers both the stop count and the scroll container becoming visible, because
        // the content is hidden until loading ends.
        awaitUntil { stops.adapter?.itemCount == 3 && detail.findViewById<View>(R.id.scrollRouteDetail).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.layoutWeekdayMatrix).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.viewHourTimeline).visibility)
        assertTrue(detail.findViewById<TextView>(R.id.textDetailSchedule).text.contains("06:00"))
    }
}
