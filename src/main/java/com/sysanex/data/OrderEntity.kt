/*
 * Room row for one order, keyed by a string id; rows with isFake set are deleted together by
 * OrderDao.clearFakeOrders.
 */
package com.sysanex.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "orders")
data class OrderEntity(
    @PrimaryKey val id: String,
    val tripId: String,
    val origin: String,
    val destination: String,
    val companyName: String,
    val seatCount: Int,
    val status: String,
    val createdAt: Long,
    val isFake: Boolean
)
