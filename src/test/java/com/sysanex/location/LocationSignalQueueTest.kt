/*
 * Checks the cap on the location-signal queue. Enqueueing MAX_QUEUE + 5 signals leaves MAX_QUEUE
 * rows, and removing 20 of their ids leaves MAX_QUEUE - 20.
 */
package com.sysanex.location

import com.sysanex.data.LocationSignalDao
import com.sysanex.data.OrderDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationSignalQueueTest {
    /** OrderDatabase is a process-wide singleton: closed and dropped so the next test opens its own. */
    @After
    fun dropDatabase() {
        OrderDatabase.get().close()
        OrderDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun queueKeepsTheNewestMaxQueueSignals() = runBlocking {
        val queue = LocationSignalQueue(RuntimeEnvironment.getApplication())
        repeat(LocationSignalDao.MAX_QUEUE + 5) { queue.enqueue(it.toDouble(), 0.0) }
        val all = queue.peekBatch(limit = 100)
        assertEquals(LocationSignalDao.MAX_QUEUE, all.size)
        // Latitudes run from 0 to MAX_QUEUE + 4, so a kept maximum of MAX_QUEUE + 4 shows the
        // newest rows stayed and the five oldest were dropped.
        assertEquals(LocationSignalDao.MAX_QUEUE + 4.0, all.maxOf { it.lat }, 0.0)
        queue.remove(all.take(20).map { it.id })
        assertEquals(LocationSignalDao.MAX_QUEUE - 20, queue.peekBatch(limit = 100).size)
    }
}
