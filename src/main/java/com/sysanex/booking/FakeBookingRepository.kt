/*
 * Stands in for the API-backed repository by writing orders straight to the local order table with
 * no network call. Each created order gets a random UUID, a fixed fake status and the current
 * time. Observing reads the rows back through the DAO's observeAll, and refreshing does nothing.
 */
package com.sysanex.booking

import com.sysanex.data.OrderDatabase
import com.sysanex.data.OrderEntity
import com.sysanex.data.asLocalOrders
import kotlinx.coroutines.flow.Flow
import java.util.UUID

class FakeBookingRepository : BookingRepository {
    private val dao = OrderDatabase.get().orderDao()

    override suspend fun createOrder(
        tripId: String,
        origin: String,
        destination: String,
        companyName: String,
        seatCount: Int,
        promoCode: String?,
        paymentMethod: String?,
    ): LocalOrder {
        // isFake is not passed, so its default of true sets these rows apart from API-created
        // ones, which set it to false.
        val order = LocalOrder(
            id = UUID.randomUUID().toString(),
            tripId = tripId,
            origin = origin,
            destination = destination,
            companyName = companyName,
            seatCount = seatCount,
            status = "CONFIRMED_FAKE",
            createdAt = System.currentTimeMillis(),
        )
        dao.insert(order.toEntity())
        return order
    }

    override fun observeOrders(): Flow<List<LocalOrder>> = dao.observeAll().asLocalOrders()

    override suspend fun refreshFromApi() {
        // Fake mode keeps local state only.
    }

    private fun LocalOrder.toEntity() = OrderEntity(
        id = id,
        tripId = tripId,
        origin = origin,
        destination = destination,
        companyName = companyName,
        seatCount = seatCount,
        status = status,
        createdAt = createdAt,
        isFake = isFake,
    )
}
