/*
 * Pairs the label from LastGpsFormatter with a freshness class and a tint colour for a GPS signal.
 * The label and the minute count are each derived from the same string, and each reads the clock
 * on its own.
 */
package com.sysanex.ui.fleet

import android.content.Context
import com.sysanex.R
import com.sysanex.util.AppDateTimes
import java.time.Instant
import java.time.temporal.ChronoUnit

object LiveSignalStatus {

    private const val FRESH_MINUTES = 2L
    private const val RECENT_MINUTES = 15L

    data class Snapshot(
        val freshness: LiveSignalFreshness,
        val label: String,
        val tintRes: Int,
    )

    fun resolve(context: Context, lastGpsAt: String?, connected: Boolean): Snapshot {
        val label = LastGpsFormatter.format(context, lastGpsAt, connected)
        val minutes = minutesSince(lastGpsAt)
        /**
         * For example, 1 minute is FRESH, 14 is RECENT and 15 is STALE. A missing or unparseable
         * time counts as RECENT only while connected.
         */
        val freshness = when {
            minutes != null && minutes < FRESH_MINUTES -> LiveSignalFreshness.FRESH
            minutes != null && minutes < RECENT_MINUTES -> LiveSignalFreshness.RECENT
            connected && minutes == null -> LiveSignalFreshness.RECENT
            else -> LiveSignalFreshness.STALE
        }
        val tintRes = when (freshness) {
            LiveSignalFreshness.FRESH -> R.color.customer_status_success
            LiveSignalFreshness.RECENT -> R.color.customer_primary_bright
            LiveSignalFreshness.STALE -> android.R.color.holo_red_light
        }
        return Snapshot(freshness, label, tintRes)
    }

    private fun minutesSince(lastGpsAt: String?): Long? {
        if (lastGpsAt.isNullOrBlank()) return null
        val instant = AppDateTimes.parseInstant(lastGpsAt) ?: return null
        // A future timestamp clamps to 0 minutes and so counts as FRESH.
        return ChronoUnit.MINUTES.between(instant, Instant.now()).coerceAtLeast(0L)
    }
}
