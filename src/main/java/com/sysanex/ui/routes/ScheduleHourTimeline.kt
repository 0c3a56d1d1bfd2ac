package com.sysanex.ui.routes

/**
 * The departures of a route's day laid on an hour strip: [startHour] until [endHour] (exclusive),
 * departures in minutes after the start day's midnight. A last departure earlier than the first
 * runs past midnight, so its minutes exceed 24 h.
 */
class ScheduleHourTimeline(
    val startHour: Int,
    val endHour: Int,
    val departureMinutes: List<Int>,
) {
    companion object {
        private const val MINUTES_PER_HOUR = 60
        private const val MINUTES_PER_DAY = 24 * MINUTES_PER_HOUR

        /**
         * "06:00", "08:00" and 30 give departures 06:00, 06:30 … 08:00 on hours 6 until 9. Without
         * an interval only the first and last departures show; with one time only, that time.
         * Null when neither time parses as HH:mm.
         */
        fun build(firstDeparture: String?, lastDeparture: String?, intervalMinutes: Int?): ScheduleHourTimeline? {
            val first = parseMinutes(firstDeparture) ?: parseMinutes(lastDeparture) ?: return null
            var last = parseMinutes(lastDeparture) ?: first
            if (last < first) last += MINUTES_PER_DAY
            val step = intervalMinutes?.takeIf { it > 0 }
            val departures = if (step == null) listOf(first, last).distinct() else (first..last step step).toList()
            return ScheduleHourTimeline(first / MINUTES_PER_HOUR, last / MINUTES_PER_HOUR + 1, departures)
        }

        private fun parseMinutes(raw: String?): Int? {
            val parts = raw?.trim()?.split(':') ?: return null
            if (parts.size < 2) return null
            val hour = parts[0].toIntOrNull()?.takeIf { it in 0..23 } ?: return null
            val minute = parts[1].toIntOrNull()?.takeIf { it in 0..59 } ?: return null
            return hour * MINUTES_PER_HOUR + minute
        }
    }
}
