/*
 * Loads the news screen from a stub HTTP server and checks the filter chips it builds from the
 * announcement type labels. The server answers every request with the same three announcements,
 * two of which share a label. The test waits for the list, clicks a type chip and then the "All"
 * chip, and checks the row count and the fields bound for an announcement whose optional fields
 * are JSON nulls. The server is stopped in a finally block so that it does not outlive a failing
 * assertion.
 */
package com.sysanex.ui.news

import android.app.Application
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.ScreenTestSupport.awaitUntil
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
class NewsActivityTest {
    @After
    fun production() = ScreenTestSupport.productionMode()

    @Test
    fun chipsFilterTheAnnouncements() {
        val server = ScreenTestSupport.startApiServer { _, _ ->
            """{"items":[
              {"id":"a-1","type":"schedule_update","typeLabel":"Schedule update","title":"More departures","message":"m"},
              {"id":"a-2","type":"service_disruption","typeLabel":"Disruption","title":"Road closed","message":"m",
               "effectiveAt":null,"displayFrom":"2025-01-01T08:00:00Z","company":{"id":null,"name":null}},
              {"id":"a-3","type":"schedule_update","typeLabel":"Schedule update","title":"Holiday timetable","message":"m"}]}"""
        }
        try {
            val news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
            val list = news.findViewById<RecyclerView>(R.id.recyclerNews)
            // Loading happens off the main thread, so the test polls until all three items are in
            // the adapter.
            awaitUntil { list.adapter?.itemCount == 3 }

            val chips = news.findViewById<ChipGroup>(R.id.chipGroupNewsFilter).children.map { it as Chip }.toList()
            // One chip per distinct label, after "All". The expected order is alphabetical by
            // label, not the order in the feed, where "Schedule update" comes first.
            assertEquals(listOf("All", "Disruption", "Schedule update"), chips.map { it.text.toString() })
            chips[1].performClick()
            // Clicking a chip filters at once; no wait is needed for the count.
            assertEquals(1, list.adapter?.itemCount)
            // JSON nulls count as missing: the platform scope, and the display date in place of the effective one.
            fun row() = list.findViewHolderForAdapterPosition(0)?.itemView
            // Binding the view holder can come later than the adapter count, so the test waits for
            // the title.
            awaitUntil { row()?.findViewById<TextView>(R.id.textNewsTitle)?.text == "Road closed" }
            // The company id and name are both null, so the row is expected to show the platform
            // scope text.
            assertEquals(news.getString(R.string.news_scope_platform), row()!!.findViewById<TextView>(R.id.textNewsScope).text.toString())
            assertTrue(row()!!.findViewById<TextView>(R.id.textNewsEffective).isShown)
            chips[0].performClick()
            assertEquals(3, list.adapter?.itemCount)
        } finally {
            server.stop(0)
        }
    }
}
