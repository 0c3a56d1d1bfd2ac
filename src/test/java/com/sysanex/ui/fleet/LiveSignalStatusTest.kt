/*
 * Checks that LiveSignalStatus.resolve grades a last-fix timestamp as fresh, recent or stale, and
 * how LastGpsFormatter turns the same timestamps into labels. Ages run from minutes to hours to an
 * absolute date, with separate labels for a blank and an unparsable timestamp. Timestamps are
 * ISO-8601 strings built relative to the current time.
 */
package com.sysanex.ui.fleet

import android.app.Application
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveSignalStatusTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The extra 5 seconds puts each age just past the whole minute; minutesAgo(2), for example, is
     * 2 min 5 s old.
     */
    private fun minutesAgo(minutes: Long) = Instant.now().minusSeconds(minutes * 60 + 5).toString()

    @Test
    fun freshnessFollowsTheAgeOfTheLastFix() {
        // 1 min 5 s is fresh and 2 min 5 s is already recent.
        assertEquals(LiveSignalFreshness.FRESH, LiveSignalStatus.resolve(app, minutesAgo(1), false).freshness)
        assertEquals(LiveSignalFreshness.RECENT, LiveSignalStatus.resolve(app, minutesAgo(2), false).freshness)
        // 15 minutes is stale even with the flag set to true.
        assertEquals(LiveSignalFreshness.STALE, LiveSignalStatus.resolve(app, minutesAgo(15), true).freshness)
        // A null timestamp with the flag true gives recent, while an unparsable one gives stale.
        assertEquals(LiveSignalFreshness.RECENT, LiveSignalStatus.resolve(app, null, true).freshness)
        assertEquals(LiveSignalFreshness.STALE, LiveSignalStatus.resolve(app, "garbage", false).freshness)
    }

    @Test
    fun labelsCountMinutesThenHoursThenShowTheDate() {
        // A time 90 seconds in the future still reads "just now".
        assertEquals("just now", LastGpsFormatter.format(app, Instant.now().plusSeconds(90).toString(), true))
        assertEquals("5 min ago", LastGpsFormatter.format(app, minutesAgo(5), true))
        // 119 min 5 s reads "1 h ago", so hours are rounded down.
        assertEquals("1 h ago", LastGpsFormatter.format(app, minutesAgo(119), true))
        // Blank text with the flag false reads "no signal yet", while unparsable text reads
        // "unknown".
        assertEquals("no signal yet", LastGpsFormatter.format(app, " ", false))
        assertEquals("unknown", LastGpsFormatter.format(app, "garbage", false))
        // At three days old the label switches to an absolute "at …" form.
        assertEquals(true, LastGpsFormatter.format(app, minutesAgo(3 * 24 * 60), true).startsWith("at "))
    }
}
