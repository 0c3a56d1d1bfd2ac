/*
 * Groups booking items with a page number, page count and total count.
 */
package com.sysanex.network.model

data class CustomerBookingPage(
    val items: List<CustomerBookingItem>,
    val page: Int,
    val pages: Int,
    val total: Int,
)
