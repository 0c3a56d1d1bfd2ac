package com.sysanex.ui.news

import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NewsDateFormatterTest {
    /**
     * The JVM-wide default zone and locale are captured when the class is created and restored
     * after each test, because the first test changes both.
     */
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun isoInstantsShowInTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Manila"))
        Locale.setDefault(Locale.US)
        assertEquals("Jan 1, 2025 · 08:05", NewsDateFormatter.format("2025-01-01T00:05:00Z"))
        // Manila is UTC+8, so 00:05Z and 02:05+02:00 are the same instant and both show as 08:05.
        assertEquals("Jan 1, 2025 · 08:05", NewsDateFormatter.format("2025-01-01T02:05:00+02:00"))
    }

    @Test
    fun missingOrBrokenDatesGiveNull() {
        assertNull(NewsDateFormatter.format(null))
        assertNull(NewsDateFormatter.format("next week"))
    }
}
