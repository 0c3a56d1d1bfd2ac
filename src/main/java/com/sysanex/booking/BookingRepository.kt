/*
 * Contract shared by the API-backed and fake booking stores: create an order, watch stored orders
 * as a flow, and refresh from the server.
 */
package com.sysanex.booking

import kotlinx.coroutines.flow.Flow

interface BookingRepository {
    suspend fun createOrder(
        tripId: String,
        origin: String,
        destination: String,
        companyName: String,
        seatCount: Int,
        promoCode: String? = null,
        paymentMethod: String? = "on_site",
    ): LocalOrder

    fun observeOrders(): Flow<List<LocalOrder>>

    suspend fun refreshFromApi()
}
