/*
 * Carries a draft order's id, status and booking URL, all required.
 */
package com.sysanex.network.model

data class DraftOrderResult(
    val orderId: String,
    val status: String,
    val bookUrl: String,
)
