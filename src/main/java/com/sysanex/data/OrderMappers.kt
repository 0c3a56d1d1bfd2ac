/*
 * Converts stored order rows into the booking layer's LocalOrder, copying each field one to one.
 */
package com.sysanex.data

import com.sysanex.booking.LocalOrder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun OrderEntity.toLocalOrder(): LocalOrder = LocalOrder(
    id = id,
    tripId = tripId,
    origin = origin,
    destination = destination,
    companyName = companyName,
    seatCount = seatCount,
    status = status,
    createdAt = createdAt,
    isFake = isFake
)

/**
 * Maps every list the database emits, so each change yields a fresh list of LocalOrder.
 */
fun Flow<List<OrderEntity>>.asLocalOrders(): Flow<List<LocalOrder>> = map { list ->
    list.map { it.toLocalOrder() }
}
