/*
 * Maps announcement type strings to a badge variant and an importance flag; matching is exact and
 * case-sensitive, so unknown or differently cased types get Neutral and are not important.
 */
package com.sysanex.network

import com.sysanex.network.model.AnnouncementBadgeVariant

/** Badge variant for an announcement type. */
object AnnouncementBadgeResolver {

    fun variantFor(type: String): AnnouncementBadgeVariant = when (type) {
        "schedule_update" -> AnnouncementBadgeVariant.Info
        "cancelled_trips" -> AnnouncementBadgeVariant.Danger
        "technical_break" -> AnnouncementBadgeVariant.Warning
        "service_disruption" -> AnnouncementBadgeVariant.Warning
        else -> AnnouncementBadgeVariant.Neutral
    }

    fun isImportant(type: String): Boolean = when (type) {
        "cancelled_trips", "service_disruption" -> true
        else -> false
    }
}
