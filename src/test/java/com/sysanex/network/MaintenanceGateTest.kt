/*
 * Checks which MaintenanceGate changes reach listeners. The message is trimmed, and entering again
 * with the same trimmed text or a blank one sends nothing. A new message is sent again, and only
 * the first of two clear calls reports the end. The @After resets the process-wide gate.
 */
package com.sysanex.network

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaintenanceGateTest {
    @After
    fun reset() = MaintenanceGate.clearForTests()

    @Test
    fun listenersHearEntryMessageChangesAndTheEndOnly() {
        val events = mutableListOf<Pair<Boolean, String?>>()
        MaintenanceGate.addListener { active, message -> events += active to message }

        MaintenanceGate.enter(" Back at noon ")
        MaintenanceGate.enter("Back at noon")
        MaintenanceGate.enter("  ")
        assertEquals("Back at noon", MaintenanceGate.message())
        MaintenanceGate.enter("Back at one")
        MaintenanceGate.clear()
        MaintenanceGate.clear()

        assertEquals(listOf(true to "Back at noon", true to "Back at one", false to null), events)
    }
}
