/*
 * Turns an optional timestamp string for the last GPS fix into a localized label. A blank value
 * picks an unknown or none message depending on connection, and an unparseable one gives unknown.
 * A parsed time is bucketed by whole elapsed minutes into just now, minutes, hours, or an absolute
 * date once a day has passed.
 */
package com.sysanex.ui.fleet

import android.content.Context
import com.sysanex.R
import com.sysanex.util.AppDateTimes
import java.time.Instant
import java.time.temporal.ChronoUnit

/** Relative time label for the last GPS fix given in [lastGpsAt]. */
object LastGpsFormatter {

    fun format(context: Context, lastGpsAt: String?, connected: Boolean): String {
        if (lastGpsAt.isNullOrBlank()) {
            return context.getString(
                if (connected) R.string.fleet_last_signal_unknown else R.string.fleet_last_signal_none
            )
        }
        val instant = AppDateTimes.parseInstant(lastGpsAt)
            ?: return context.getString(R.string.fleet_last_signal_unknown)
        // A fix time in the future gives a negative gap, which is clamped to 0 so it reads as just
        // now.
        val minutes = ChronoUnit.MINUTES.between(instant, Instant.now()).coerceAtLeast(0L)
        return when {
            minutes < 1L -> context.getString(R.string.fleet_last_signal_just_now)
            minutes < 60L -> context.getString(R.string.fleet_last_signal_minutes, minutes.toInt())
            minutes < 24 * 60L -> {
                // Hours are truncated, so 119 minutes shows as 1 hour.
                val hours = (minutes / 60).toInt()
                context.getString(R.string.fleet_last_signal_hours, hours)
            }
            else -> {
                val pretty = AppDateTimes.formatForDisplay(lastGpsAt, "MMM d, HH:mm")
                    ?: return context.getString(R.string.fleet_last_signal_unknown)
                context.getString(R.string.fleet_last_signal_at, pretty)
            }
        }
    }
}
