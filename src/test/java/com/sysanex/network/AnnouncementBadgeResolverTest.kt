/*
 * Pins the mapping from announcement type strings to badge variants, and which types count as
 * important. Matching is case-sensitive: "schedule_update" is Info, while "Schedule_Update" falls
 * through to Neutral. Of the tested types, only service_disruption and cancelled_trips are
 * important; technical_break is a Warning but not important.
 */
package com.sysanex.network

import com.sysanex.network.model.AnnouncementBadgeVariant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AnnouncementBadgeResolverTest {
    @Test
    fun typesMapToBadgeVariants() {
        assertEquals(AnnouncementBadgeVariant.Info, AnnouncementBadgeResolver.variantFor("schedule_update"))
        assertEquals(AnnouncementBadgeVariant.Danger, AnnouncementBadgeResolver.variantFor("cancelled_trips"))
        assertEquals(AnnouncementBadgeVariant.Warning, AnnouncementBadgeResolver.variantFor("technical_break"))
        assertEquals(AnnouncementBadgeVariant.Neutral, AnnouncementBadgeResolver.variantFor("Schedule_Update"))
    }

    @Test
    fun onlyCancellationsAndDisruptionsAreImportant() {
        assertTrue(AnnouncementBadgeResolver.isImportant("service_disruption"))
        assertTrue(AnnouncementBadgeResolver.isImportant("cancelled_trips"))
        assertFalse(AnnouncementBadgeResolver.isImportant("technical_break"))
    }
}
