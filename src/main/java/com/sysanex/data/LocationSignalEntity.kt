/*
 * Room row for one queued coordinate reading; an id of 0 lets SQLite assign the key.
 */
package com.sysanex.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "location_signals")
data class LocationSignalEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val lat: Double,
    val lng: Double,
    val createdAt: Long
)
