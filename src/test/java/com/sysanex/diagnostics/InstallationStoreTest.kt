/*
 * Checks that InstallationStore.ensure creates a non-blank install key and a positive first-launch
 * time on its first call, and that a second call returns an equal record instead of a new one.
 */
package com.sysanex.diagnostics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InstallationStoreTest {
    @Test
    fun theInstallKeyIsCreatedOnceAndKeptAcrossStarts() {
        val context = RuntimeEnvironment.getApplication()
        val first = InstallationStore.ensure(context)
        assertTrue(first.installKey.isNotBlank())
        assertTrue(first.firstLaunchAtEpochMs > 0L)
        assertEquals(first, InstallationStore.ensure(context))
    }
}
