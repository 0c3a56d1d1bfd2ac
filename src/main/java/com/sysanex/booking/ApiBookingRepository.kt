/*
 * Places bookings through the remote API and mirrors them into the local order table, which is
 * what observers read. Creating an order takes two calls, a draft and then a confirmation, and the
 * row is stored only after both succeed. Refreshing pulls the customer's bookings and writes each
 * one as a local row marked as not fake.
 */
package com.sysanex.booking

import android.content.Context
import com.sysanex.CustomerSettings
import com.sysanex.data.OrderDatabase
import com.sysanex.data.OrderEntity
import com.sysanex.data.asLocalOrders
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.CheckoutConfirmOptions
import com.sysanex.util.AppDateTimes
import kotlinx.coroutines.flow.Flow

class ApiBookingRepository(
    private val context: Context,
    private val api: SysanexApi = SysanexApi.shared,
) : BookingRepository {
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
        val settings = CustomerSettings.read(context)
        // Any API failure is thrown by getOrThrow to the caller, so nothing is confirmed or stored
        // when the draft step fails.
        val draft = api.createDraftOrder(settings.apiBaseUrl, settings.bearerToken, tripId).getOrThrow()
        // A null payment method becomes on_site here, matching the interface default, so a caller
        // that passes null explicitly still gets that value.
        val options = CheckoutConfirmOptions(
            seatCount = seatCount,
            paymentMethod = paymentMethod ?: "on_site",
            promoCode = promoCode,
        )
        // The confirmation is keyed by the draft's order id; the id returned by the confirmation,
        // not the draft id, becomes the local order id.
        val confirmed = api.confirmOrder(settings.apiBaseUrl, settings.bearerToken, draft.orderId, options).getOrThrow()
        val order = LocalOrder(
            id = confirmed.orderId,
            tripId = tripId,
            origin = origin,
            destination = destination,
            companyName = companyName,
            seatCount = seatCount,
            status = confirmed.status,
            createdAt = System.currentTimeMillis(),
            isFake = false,
        )
        // The row is written only after confirmation, so a failure in either call leaves the local
        // table unchanged.
        dao.insert(order.toEntity())
        return order
    }

    override fun observeOrders(): Flow<List<LocalOrder>> = dao.observeAll().asLocalOrders()

    override suspend fun refreshFromApi() {
        val settings = CustomerSettings.read(context)
        // Without a token there is nothing to fetch, so the method returns without touching the
        // database.
        if (settings.bearerToken.isBlank()) return
        // A failed request is dropped through getOrNull rather than thrown, so refresh failures
        // are silent to callers.
        val page = api.getCustomerBookings(settings.apiBaseUrl, settings.bearerToken).getOrNull() ?: return
        page.items.forEach { b ->
            dao.insert(
                OrderEntity(
                    id = b.id,
                    tripId = b.tripId,
                    origin = b.origin,
                    destination = b.destination,
                    companyName = b.companyName,
                    seatCount = b.seatCount,
                    status = b.status,
                    createdAt = parseIso(b.bookedAt),
                    isFake = false,
                ),
            )
        }
    }

    /**
     * Falls back to the current time when the date string cannot be converted, so a bad bookedAt
     * gives a row stamped with the refresh moment.
     */
    private fun parseIso(value: String): Long =
        AppDateTimes.toEpochMilli(value) ?: System.currentTimeMillis()

    /**
     * Copies every field, including isFake, so the stored row matches the order returned to the
     * caller.
     */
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
