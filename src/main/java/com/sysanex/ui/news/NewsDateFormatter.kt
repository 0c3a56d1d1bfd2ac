/*
 * Formats an optional ISO date-time string for news rows with one fixed pattern.
 */
package com.sysanex.ui.news

import com.sysanex.util.AppDateTimes

object NewsDateFormatter {
    fun format(iso: String?): String? =
        AppDateTimes.formatForDisplay(iso, "MMM d, yyyy · HH:mm")
}
