package com.sysanex.location

import android.content.Context
import com.sysanex.data.LocationSignalDao
import com.sysanex.data.LocationSignalEntity
import com.sysanex.data.OrderDatabase

/** Live signals waiting for the network, in Room's location_signals: at most MAX_QUEUE rows, the oldest dropped first. */
class LocationSignalQueue(context: Context) {
    private val dao = OrderDatabase.run { init(context); get() }.locationSignalDao()

    suspend fun enqueue(lat: Double, lng: Double) {
        dao.insert(LocationSignalEntity(lat = lat, lng = lng, createdAt = System.currentTimeMillis()))
        val overflow = dao.count() - LocationSignalDao.MAX_QUEUE
        if (overflow > 0) dao.trimOldest(overflow)
    }

    /** Oldest first. */
    suspend fun peekBatch(limit: Int): List<LocationSignalEntity> = dao.peek(limit)

    suspend fun remove(ids: List<Long>) {
        if (ids.isNotEmpty()) dao.deleteByIds(ids)
    }
}
