/*
 * Shows the logged-in customer's orders in a list and opens an order's detail screen when one is
 * tapped. The list and its empty-state panel are driven only by the repository's order flow, which
 * is collected while the screen is started. refresh() asks the repository to reload from the API
 * and handles only the loading indicators, so new data reaches the screen through that flow.
 * Refreshes come from first creation (full-screen overlay), the swipe gesture (swipe spinner), and
 * the refresh bus while resumed (no indicator).
 */
package com.sysanex.ui.orders

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.booking.BookingModule
import com.sysanex.booking.BookingRepository
import com.sysanex.databinding.ContentOrdersBinding
import com.sysanex.realtime.CustomerOrdersRefreshBus
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.order.OrderDetailActivity
import kotlinx.coroutines.launch

class OrdersActivity : CustomerChromeActivity() {

    private val repository: BookingRepository by lazy { BookingModule.repository(applicationContext) }
    /**
     * A tapped order opens the detail screen with its id, trip, route, status and seat count
     * passed as extras.
     */
    private val adapter = OrdersAdapter { order ->
        startActivity(
            Intent(this, OrderDetailActivity::class.java).apply {
                putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.id)
                putExtra(OrderDetailActivity.EXTRA_TRIP_ID, order.tripId)
                putExtra(OrderDetailActivity.EXTRA_ORIGIN, order.origin)
                putExtra(OrderDetailActivity.EXTRA_DESTINATION, order.destination)
                putExtra(OrderDetailActivity.EXTRA_STATUS, order.status)
                putExtra(OrderDetailActivity.EXTRA_SEATS, order.seatCount)
            },
        )
    }

    private lateinit var binding: ContentOrdersBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    /**
     * Kept in one field so the same function instance is added to and removed from the bus.
     */
    private val ordersRefreshListener: () -> Unit = {
        refresh(showOverlay = false, showSwipe = false)
    }
    private var initialRefreshDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A logged-out user leaves before any views, adapter or collectors are set up.
        if (!CustomerSettings.isLoggedIn(this)) {
            finish()
            return
        }

        setChromeContentStyle(
            ChromeContentStyle.Padded,
        )
        setChromeTitle(R.string.orders_title)
        binding = setChromeContent(ContentOrdersBinding::inflate)
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)

        binding.recyclerOrders.layoutManager = LinearLayoutManager(this)
        binding.recyclerOrders.adapter = adapter
        binding.swipeOrders.setOnRefreshListener { refresh(showOverlay = false, showSwipe = true) }
        binding.buttonOrdersEmptyAction.setOnClickListener { finish() }

        // Collection stops below STARTED and restarts on each start, so the list is refilled from
        // the current data when the screen returns.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                repository.observeOrders().collect { orders ->
                    adapter.submit(orders)
                    binding.layoutOrdersEmpty.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }

        if (!initialRefreshDone) {
            initialRefreshDone = true
            refresh(showOverlay = true, showSwipe = false)
        }
    }

    override fun onChromeBack() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Bus refreshes reach the screen only between onResume and onPause.
        CustomerOrdersRefreshBus.addListener(ordersRefreshListener)
    }

    override fun onPause() {
        CustomerOrdersRefreshBus.removeListener(ordersRefreshListener)
        super.onPause()
    }

    override fun onDestroy() {
        CustomerOrdersRefreshBus.removeListener(ordersRefreshListener)
        super.onDestroy()
    }

    /**
     * Reports nothing on success or failure; the indicators are only cleared, and any new orders
     * arrive through the observed flow.
     */
    private fun refresh(showOverlay: Boolean, showSwipe: Boolean) {
        if (!CustomerSettings.isLoggedIn(this)) {
            binding.swipeOrders.isRefreshing = false
            loadingOverlay.hide()
            return
        }

        // Start time for the overlay's minimum display time: a fetch that returns early still
        // keeps the overlay up until ACTIVITY_MS have passed since this moment.
        val startedAt = System.currentTimeMillis()
        if (showSwipe) {
            binding.swipeOrders.isRefreshing = true
        }
        if (showOverlay) {
            loadingOverlay.show(getString(R.string.orders_loading))
        }

        lifecycleScope.launch {
            // Any failure is swallowed, so the indicators are still cleared and the list keeps its
            // last data.
            runCatching { repository.refreshFromApi() }
            if (::binding.isInitialized) {
                binding.swipeOrders.isRefreshing = false
            }
            if (showOverlay) {
                LoaderMinDuration.awaitRemaining(startedAt, LoaderMinDuration.ACTIVITY_MS)
                loadingOverlay.hide()
            }
        }
    }
}
