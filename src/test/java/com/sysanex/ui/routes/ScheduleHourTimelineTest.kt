/*
 * Checks how an hour timeline is built from a first time, a last time and an interval. All values
 * are minutes after midnight, and the result is null when the first time cannot be parsed.
 */
package com.sysanex.ui.routes

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ScheduleHourTimelineTest {
    @Test
    fun departuresRunFromFirstToLastEveryInterval() {
        val timeline = ScheduleHourTimeline.build("06:00", "08:10", 30)!!
        // 06:00 = 360 and 08:10 = 490, so the 30-minute steps stop at 480, because 510 would pass
        // the last time.
        assertEquals(listOf(360, 390, 420, 450, 480), timeline.departureMinutes)
        assertEquals(6, timeline.startHour)
        // 490 minutes falls in hour 8, and the end hour is one past it.
        assertEquals(9, timeline.endHour)
    }

    @Test
    fun withoutIntervalOnlyTheKnownTimesShow() {
        assertEquals(listOf(330, 1260), ScheduleHourTimeline.build("05:30", "21:00", null)!!.departureMinutes)
        // With no last time, or an interval of 0, only the first time is listed.
        assertEquals(listOf(330), ScheduleHourTimeline.build("05:30", null, 0)!!.departureMinutes)
    }

    @Test
    fun lastDepartureAfterMidnightExtendsTheDay() {
        val timeline = ScheduleHourTimeline.build("22:00", "01:00", 60)!!
        // 01:00 is read as the next day, 60 + 1440 = 1500, so the steps run across midnight.
        assertEquals(listOf(1320, 1380, 1440, 1500), timeline.departureMinutes)
        assertEquals(26, timeline.endHour)
    }

    @Test
    fun nothingToShowWithoutAParsableTime() {
        assertNull(ScheduleHourTimeline.build(null, null, 30))
        // Both a missing and an unreadable first time give null, and an hour of 25 is not accepted
        // as the last time.
        assertNull(ScheduleHourTimeline.build("soon", "25:00", 30))
    }
}
