/*
 * Exercises the home search through MainActivity. The first test, in local fixture mode while
 * signed in, picks places from the suggestions and sees the drawer list, the map line, the
 * advanced search and the trip detail. The second uses production mode against a server from
 * ScreenTestSupport that returns only journeys matching the requested origin and destination. That
 * shows the advanced search sends its filters and redraws the list. The production API source is
 * reinstalled after each test.
 */
package com.sysanex.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.ui.main.MainActivity
import com.sysanex.ui.search.SearchFragment
import com.sysanex.ui.trip.TripDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class HomeSearchJobTest {
    @After
    fun production() = ApiSourceStore.install(ApiSource.PRODUCTION)

    /**
     * Measuring and laying out at 1080×1920 makes the RecyclerView create its row views so they
     * can be read; each row becomes "origin → destination".
     */
    private fun RecyclerView.rowTexts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { i ->
            val row = getChildAt(i)
            row.findViewById<TextView>(R.id.textOrigin).text.toString() + " → " + row.findViewById<TextView>(R.id.textDestination).text
        }
    }

    @Test
    fun typingOffersFixturePlacesAndSearchingListsTheTripsInTheDrawer() {
        ScreenTestSupport.localMode()
        ScreenTestSupport.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val origin = activity.findViewById<android.widget.AutoCompleteTextView>(R.id.editHomeOrigin)
        val destination = activity.findViewById<android.widget.AutoCompleteTextView>(R.id.editHomeDestination)

        // Without an origin, the destination field is closed and its hint says why.
        assertEquals(false, destination.isEnabled)
        assertEquals(activity.getString(R.string.home_to_select_departure_first), destination.hint.toString())
        origin.setText("Riv")
        ScreenTestSupport.awaitUntil { origin.isPopupShowing }
        // The fixture answers "Riv" with exactly these two places, in this order.
        assertEquals(listOf("Riverside", "Midway"), (0 until origin.adapter.count).map { origin.adapter.getItem(it) })
        // Calling the click listener with position 0 selects Riverside.
        origin.onItemClickListener.onItemClick(null, null, 0, 0)
        // Choosing an origin enables the destination and loads its two suggestions.
        ScreenTestSupport.awaitUntil { destination.isEnabled && destination.adapter.count == 2 }
        // Passing false sets the text without filtering, and position 1 then selects Hilltop.
        destination.setText("Hilltop", false)
        destination.onItemClickListener.onItemClick(null, null, 1, 0)

        val results = activity.findViewById<RecyclerView>(R.id.recyclerSearchResults)
        // The drawer slides in by animation, which Robolectric never draws; its content is checked.
        ScreenTestSupport.awaitUntil { results.visibility == View.VISIBLE && results.adapter!!.itemCount > 0 }
        assertEquals("Riverside → Hilltop", activity.findViewById<TextView>(R.id.textSearchResultsRoute).text.toString())
        assertEquals(listOf("Riverside → Hilltop"), results.rowTexts())
        // The map draws the validated route's line from the data, with no tiles to show under it.
        val line = activity.findViewById<MapView>(R.id.mapHome).overlays.filterIsInstance<Polyline>().single()
        // The line's first point must have a latitude of exactly 14.6, since the delta is zero.
        assertEquals(14.6, line.actualPoints.first().latitude, 0.0)

        // "See all" opens the advanced search with both places filled in; its own search lists the
        // trip, and a row opens the trip detail.
        activity.findViewById<View>(R.id.buttonSearchResultsSeeAll).performClick()
        ScreenTestSupport.awaitUntil { activity.supportFragmentManager.findFragmentById(R.id.mainContainer) is SearchFragment }
        assertEquals("Riverside", activity.findViewById<TextView>(R.id.editOrigin).text.toString())
        assertEquals("Hilltop", activity.findViewById<TextView>(R.id.editDestination).text.toString())
        val trips = activity.findViewById<RecyclerView>(R.id.recyclerTrips)
        // ShimmerAdapter fills the list while loading, so the wait lasts until it is replaced by a
        // real adapter with rows.
        ScreenTestSupport.awaitUntil { trips.adapter !is com.sysanex.ui.common.ShimmerAdapter && trips.adapter!!.itemCount > 0 }
        // Called for its layout side effect, so that child 0 exists to be clicked.
        trips.rowTexts()
        trips.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TripDetailActivity::class.java.name, next.component!!.className)
        // The trip detail intent carries the trip's id under trip_id.
        assertEquals("trip-1", next.getStringExtra("trip_id"))
    }
    @Test
    fun advancedSearchSendsItsFiltersToTheApiSetAndListsOnlyTheMatchingTrips() {
        ScreenTestSupport.productionMode()
        // Three journeys exist, but the server returns only the one whose origin and destination
        // match the query.
        val journeys = listOf("Riverside" to "Hilltop", "Riverside" to "Midway", "Midway" to "Hilltop")
        val server = ScreenTestSupport.startApiServer { path, query ->
            val params = query.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            // Any other path returns an empty items list.
            val items = journeys.filter { path == "/api/trip-routes/journeys" && it == params["origin"] to params["destination"] }
                .joinToString(",") { (from, to) -> """{"legs":[{"routeId":"$from-$to","boardAt":"$from","alightAt":"$to"}]}""" }
            """{"items":[$items]}"""
        }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Opens the advanced search with both places filled in, which triggers its first
            // search.
            activity.showAdvancedSearch("Riverside", "Midway")
            ScreenTestSupport.awaitUntil { activity.supportFragmentManager.findFragmentById(R.id.mainContainer) is SearchFragment }
            val trips = activity.findViewById<RecyclerView>(R.id.recyclerTrips)
            ScreenTestSupport.awaitUntil { trips.adapter !is com.sysanex.ui.common.ShimmerAdapter && trips.adapter!!.itemCount > 0 }
            assertEquals(listOf("Riverside → Midway"), trips.rowTexts())

            // Changing only the destination and searching again must replace the list with the
            // Hilltop journey.
            activity.findViewById<TextView>(R.id.editDestination).text = "Hilltop"
            activity.findViewById<View>(R.id.buttonSearch).performClick()
            ScreenTestSupport.awaitUntil { trips.adapter !is com.sysanex.ui.common.ShimmerAdapter && trips.rowTexts() == listOf("Riverside → Hilltop") }
        } finally {
            // The server is stopped in finally with no delay, so a failed assert does not leave it
            // running.
            server.stop(0)
        }
    }
}
