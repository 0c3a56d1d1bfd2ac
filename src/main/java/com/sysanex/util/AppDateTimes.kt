package com.sysanex.util

import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * App-wide date/time conventions:
 * - Instants are handled as ISO-8601 strings, typically with `Z` (UTC).
 * - [APP_ZONE] is the business reference for calendar days.
 * - For display, [formatForDisplay] defaults to [ZoneId.systemDefault] on this device, or takes a `zone` where a screen
 * needs a fixed civil clock.
 */
object AppDateTimes {

    /** Philippine Standard Time wall-clock day for [todayAppCalendarDate] / calendar comparisons. */
    val APP_ZONE: ZoneId = ZoneId.of("Asia/Manila")

    private val calendarDateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    /** Parses ISO-8601 instants (`Z` or `+00:00`). */
    fun parseInstant(iso: String?): Instant? {
        if (iso.isNullOrBlank()) return null
        // Trimming keeps surrounding whitespace from failing every parser.
        val raw = iso.trim()
        // Each parse failure becomes null so the next parser is tried, and input none of them
        // accept returns null instead of throwing.
        return runCatching { Instant.parse(raw) }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(raw).toInstant() }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(raw, DateTimeFormatter.ISO_DATE_TIME).toInstant() }.getOrNull()
    }

    /** Stable storage / RPC string: ISO `...Z` as produced by [Instant.toString]. */
    fun formatAtomUtc(instant: Instant): String =
        instant.toString()

    fun toEpochMilli(iso: String?): Long? = parseInstant(iso)?.toEpochMilli()

    /** yyyy-MM-dd for the app’s calendar day in [APP_ZONE]. */
    fun todayAppCalendarDate(clock: Clock = Clock.systemUTC()): String =
        LocalDate.now(clock.withZone(APP_ZONE)).format(calendarDateFormatter)

    /**
     * Format parsed instant for UI. [pattern] is a [DateTimeFormatter] pattern (e.g. `"MMM d, yyyy · h:mm a"`).
     */
    fun formatForDisplay(
        iso: String?,
        pattern: String,
        zone: ZoneId = ZoneId.systemDefault(),
        locale: Locale = Locale.getDefault(),
    ): String? {
        val instant = parseInstant(iso) ?: return null
        // An Instant has no calendar fields of its own, so withZone is needed to turn it into a
        // local date and time for the pattern.
        val formatter = DateTimeFormatter.ofPattern(pattern, locale).withZone(zone)
        // A formatting failure yields null, the same result as unparseable input.
        return runCatching {
            formatter.format(instant)
        }.getOrNull()
    }
}
