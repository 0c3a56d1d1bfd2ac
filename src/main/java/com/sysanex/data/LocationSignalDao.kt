/*
 * Room queue of location signals: rows are appended, read oldest first up to a limit, then removed
 * by id once handled or trimmed once past capacity.
 */
package com.sysanex.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LocationSignalDao {
    @Insert
    suspend fun insert(signal: LocationSignalEntity): Long

    /**
     * With no argument, a read returns at most MAX_QUEUE (50) of the oldest rows.
     */
    @Query("SELECT * FROM location_signals ORDER BY createdAt ASC LIMIT :limit")
    suspend fun peek(limit: Int = MAX_QUEUE): List<LocationSignalEntity>

    @Query("SELECT COUNT(*) FROM location_signals")
    suspend fun count(): Int

    @Query("DELETE FROM location_signals WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    // Drops the given number of oldest queued signals.
    @Query("DELETE FROM location_signals WHERE id IN (SELECT id FROM location_signals ORDER BY createdAt ASC LIMIT :overflow)")
    suspend fun trimOldest(overflow: Int)

    companion object {
        const val MAX_QUEUE = 50
    }
}
