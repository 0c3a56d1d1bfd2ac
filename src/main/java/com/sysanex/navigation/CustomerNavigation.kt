/*
 * Builds the intent opened from an order notification: a blank order id falls back to the main
 * screen, otherwise the order detail screen gets the id and, when not blank, the trip id.
 */
package com.sysanex.navigation

import android.content.Context
import android.content.Intent
import com.sysanex.ui.main.MainActivity
import com.sysanex.ui.order.OrderDetailActivity

object CustomerNavigation {

    fun createNotificationOrderIntent(
        context: Context,
        orderId: String,
        tripId: String = "",
    ): Intent {
        if (orderId.isBlank()) {
            return Intent(context, MainActivity::class.java)
        }

        return Intent(context, OrderDetailActivity::class.java).apply {
            putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderId)
            if (tripId.isNotBlank()) {
                putExtra(OrderDetailActivity.EXTRA_TRIP_ID, tripId)
            }
            // NEW_TASK lets this intent start from a non-activity context such as a notification.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }
}
