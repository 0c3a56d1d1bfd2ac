/*
 * Shows one booking: on creation it renders the header and detail rows from Intent extras, starts
 * a map controller that polls the fleet every 15 seconds, and, if an order id is present and the
 * user is logged in, fetches the booking from the API and re-renders the same views. bindHeader
 * and bindStaticRows do the rendering for both sources, so extras and API data are shown the same
 * way. tripId is shared state: it comes from the extras, may be replaced by the API result, and is
 * read in onResume and onDestroy to attach or detach trip notifications.
 */
package com.sysanex.ui.order

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentOrderDetailBinding
import com.sysanex.databinding.ItemStatusKvRowBinding
import com.sysanex.network.SysanexApi
import com.sysanex.realtime.CustomerNotificationManager
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.map.CustomerMapController
import com.sysanex.ui.news.NewsDateFormatter
import kotlinx.coroutines.launch

/**
 * Order details screen.
 *
 * Initial values come from [android.content.Intent] extras; when the user is
 * logged in they are refreshed from the API.
 */
class OrderDetailActivity : CustomerChromeActivity() {

    /**
     * Assigned in onCreate. onResume and onPause use it later, so the lifecycle methods depend on
     * onCreate having run first.
     */
    private lateinit var binding: ContentOrderDetailBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    private val api = SysanexApi.shared

    private var mapController: CustomerMapController? = null
    /**
     * An empty string means "no trip". Every use checks isNotBlank before acting on it.
     */
    private var tripId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        binding = setChromeContent { inflater, parent, attach ->
            ContentOrderDetailBinding.inflate(inflater, parent, attach)
        }
        // Must be attached before refreshFromApi runs, because that method calls show on it
        // straight away.
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)

        val orderId = intent.getStringExtra(EXTRA_ORDER_ID).orEmpty()
        tripId = intent.getStringExtra(EXTRA_TRIP_ID).orEmpty()
        val readableId = intent.getStringExtra(EXTRA_READABLE_ID).orEmpty()
        val origin = intent.getStringExtra(EXTRA_ORIGIN).orEmpty()
        val destination = intent.getStringExtra(EXTRA_DESTINATION).orEmpty()
        val status = intent.getStringExtra(EXTRA_STATUS).orEmpty()
        // A missing extra falls back to one seat.
        val seats = intent.getIntExtra(EXTRA_SEATS, 1)
        val bookedAt = intent.getStringExtra(EXTRA_BOOKED_AT).orEmpty()
        val tripStartedAt = intent.getStringExtra(EXTRA_TRIP_STARTED_AT).orEmpty()
        val priceLabel = intent.getStringExtra(EXTRA_PRICE)
        // hasExtra separates an absent extra (null, which hides the row) from an explicit 0.
        // getIntExtra on its own returns the default in both cases.
        val partnerPoints = if (intent.hasExtra(EXTRA_PARTNER_POINTS)) {
            intent.getIntExtra(EXTRA_PARTNER_POINTS, 0)
        } else {
            null
        }
        val paymentStatus = intent.getStringExtra(EXTRA_PAYMENT_STATUS)
        // Null rather than false when the extra is absent, so formatFulfilled can decide from the
        // booking status alone.
        val fulfilled = if (intent.hasExtra(EXTRA_FULFILLED)) {
            intent.getBooleanExtra(EXTRA_FULFILLED, false)
        } else {
            null
        }

        // A blank readable id falls back to the raw order id.
        bindHeader(
            displayId = readableId.ifBlank { orderId },
            origin = origin,
            destination = destination,
        )
        bindStaticRows(
            OrderDetailUi(
                bookedAt = bookedAt,
                tripStartedAt = tripStartedAt,
                seats = seats,
                status = status,
                priceLabel = priceLabel,
                partnerPoints = partnerPoints,
                paymentStatus = paymentStatus,
                fulfilled = fulfilled,
            ),
        )

        // The controller receives the tripId from the extras at this point. A later replacement
        // from the API updates the field only, not this argument.
        mapController = CustomerMapController(
            context = this,
            map = binding.mapOrder,
            scope = lifecycleScope,
            trackTripId = tripId.takeIf { it.isNotBlank() },
        ).also { map ->
            map.setup()
            map.startFleetPolling(intervalMs = 15_000L)
        }

        // Without an order id or a login, the screen keeps showing only the extras values.
        if (orderId.isNotBlank() && CustomerSettings.isLoggedIn(this)) {
            refreshFromApi(orderId)
        }
    }

    private fun bindHeader(displayId: String, origin: String, destination: String) {
        // Strips one leading "#" and keeps at most ORDER_ID_DISPLAY_CHARS characters. For example,
        // "#AB12CD34" becomes "AB12C". A blank id, or "#" alone, uses the generic title string as
        // the value inserted into the format instead.
        val shortId = displayId.removePrefix("#").takeIf { it.isNotBlank() }
            ?.take(ORDER_ID_DISPLAY_CHARS)
            ?: getString(R.string.order_detail_title)
        val title = getString(R.string.order_title_format, shortId)
        setChromeTitle(title)
        // Shows the same formatted text as the chrome title.
        binding.textOrderId.text = getString(R.string.order_title_format, shortId)
        binding.textOriginCity.text = origin
        binding.textDestinationCity.text = destination
    }

    private fun bindStaticRows(ui: OrderDetailUi) {
        bindStatusBadge(ui.status)
        bindRow(binding.rowBookedAt, R.string.order_booked_at, formatDate(ui.bookedAt))
        bindRow(binding.rowTripDate, R.string.order_trip_date, formatDate(ui.tripStartedAt))
        bindRow(binding.rowPassengers, R.string.order_passengers, ui.seats.toString())

        // A null or blank price hides the whole row instead of showing a dash.
        val price = ui.priceLabel?.takeIf { it.isNotBlank() }
        binding.rowPrice.root.isVisible = price != null
        price?.let { bindRow(binding.rowPrice, R.string.order_price, it) }

        val partnerPoints = ui.partnerPoints
        // The row is shown only for a positive count. Both null and 0 hide it.
        binding.rowPartnerPoints.root.isVisible = partnerPoints != null && partnerPoints > 0
        if (partnerPoints != null && partnerPoints > 0) {
            bindRow(binding.rowPartnerPoints, R.string.order_partner_points, partnerPoints.toString())
        }

        bindRow(
            binding.rowPaymentStatus,
            R.string.order_payment_status,
            formatPaymentStatus(ui.paymentStatus, ui.status),
        )
        bindRow(
            binding.rowFulfilled,
            R.string.order_fulfilled_label,
            formatFulfilled(ui.fulfilled, ui.status),
        )
    }

    private fun bindStatusBadge(status: String) {
        // A blank status shows the "unknown" string. The first character is capitalised, so
        // "confirmed" becomes "Confirmed".
        val normalized = status.ifBlank { getString(R.string.order_status_unknown) }
        binding.textOrderStatusBadge.text = normalized.replaceFirstChar { it.titlecase() }
        // Only confirmed, reserved or active (case-insensitive) get the active background. Any
        // other value, including blank, gets the waiting one.
        val active = status.equals("confirmed", ignoreCase = true) ||
            status.equals("reserved", ignoreCase = true) ||
            status.equals("active", ignoreCase = true)
        binding.textOrderStatusBadge.setBackgroundResource(
            if (active) R.drawable.bg_trip_status_active else R.drawable.bg_trip_status_waiting,
        )
    }

    /**
     * A non-blank paymentStatus wins and is shown capitalised. Otherwise the value comes from the
     * booking status: confirmed maps to paid, reserved to pending, and anything else, including
     * null, to unknown.
     */
    private fun formatPaymentStatus(paymentStatus: String?, bookingStatus: String?): String {
        val raw = paymentStatus?.takeIf { it.isNotBlank() }
        if (raw != null) {
            return raw.replaceFirstChar { it.titlecase() }
        }
        return when {
            bookingStatus.equals("confirmed", ignoreCase = true) ->
                getString(R.string.order_payment_paid)
            bookingStatus.equals("reserved", ignoreCase = true) ->
                getString(R.string.order_payment_pending)
            else -> getString(R.string.order_payment_unknown)
        }
    }

    /**
     * The result is "yes" if either source says so. For example, fulfilled == false with status
     * "completed" still gives "yes".
     */
    private fun formatFulfilled(fulfilled: Boolean?, status: String): String {
        val yes = fulfilled == true || status.equals("completed", ignoreCase = true) ||
            status.equals("fulfilled", ignoreCase = true)
        return getString(
            if (yes) R.string.order_fulfilled_yes else R.string.order_fulfilled_no,
        )
    }

    private fun bindRow(row: ItemStatusKvRowBinding, labelRes: Int, value: CharSequence) {
        row.statusKvLabel.setText(labelRes)
        // A blank value is shown as an em dash, so empty rows keep a visible placeholder.
        row.statusKvValue.text = value.ifBlank { "—" }
        row.statusKvValue.setTextColor(getColor(R.color.customer_on_dark))
        row.statusKvLabel.setTextColor(getColor(R.color.customer_on_dark_muted))
    }

    /**
     * A null or blank result from the formatter counts as unformattable. A blank input ends as the
     * dash.
     */
    private fun formatDate(raw: String): String {
        val formatted = NewsDateFormatter.format(raw)?.takeIf { it.isNotBlank() }
        if (formatted != null) return formatted
        // Fall back to the raw value when it can't be formatted.
        return raw.takeIf { it.isNotBlank() } ?: "—"
    }

    /**
     * Pull fresh order info from the API and adopt its `tripId` when present.
     */
    private fun refreshFromApi(orderId: String) {
        // Taken before the overlay is shown, so the minimum display time is counted from the
        // moment it appears.
        val startedAt = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.order_detail_loading))
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@OrderDetailActivity)
            // The order id from the extras is sent as the passengerId parameter.
            api.getCustomerBookingDetail(
                baseUrl = session.apiBaseUrl,
                token = session.bearerToken,
                passengerId = orderId,
            ).onSuccess { booking ->
                if (booking.tripId.isNotBlank()) {
                    // A blank tripId from the API keeps the value that came from the extras.
                    tripId = booking.tripId
                }
                // Falls back to the booking id when there is no readable trip id, just as the
                // extras path falls back to orderId.
                val displayId = booking.tripReadableId.ifBlank { booking.id }
                bindHeader(displayId, booking.origin, booking.destination)
                bindStaticRows(
                    OrderDetailUi(
                        bookedAt = booking.bookedAt,
                        tripStartedAt = booking.tripStartedAt,
                        seats = booking.seatCount,
                        status = booking.status,
                        priceLabel = booking.priceLabel,
                        partnerPoints = booking.partnerPoints,
                        paymentStatus = booking.paymentStatus,
                        fulfilled = booking.fulfilled,
                    ),
                )
            }
            // Runs after both success and failure. On failure the views keep the values from the
            // extras. The overlay stays up for at least ACTIVITY_MS counted from startedAt.
            LoaderMinDuration.awaitRemaining(startedAt, LoaderMinDuration.ACTIVITY_MS)
            loadingOverlay.hide()
        }
    }

    /**
     * Shared input for bindStaticRows from both the extras and the API. The nullable fields mean
     * "not provided" and trigger the hide or fallback rules above.
     */
    private data class OrderDetailUi(
        val bookedAt: String,
        val tripStartedAt: String,
        val seats: Int,
        val status: String,
        val priceLabel: String?,
        val partnerPoints: Int?,
        val paymentStatus: String?,
        val fulfilled: Boolean?,
    )

    override fun onResume() {
        super.onResume()
        /**
         * The map view is resumed before the controller, and onPause undoes this in reverse order.
         */
        binding.mapOrder.onResume()
        mapController?.onResume()
        if (tripId.isNotBlank()) {
            // Runs on every resume, so a tripId adopted from the API is attached the next time the
            // screen resumes.
            CustomerNotificationManager.attachTrip(this, tripId)
        }
    }

    override fun onPause() {
        mapController?.onPause()
        binding.mapOrder.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        if (tripId.isNotBlank()) {
            // Detaches only under the same non-blank condition used for attaching.
            CustomerNotificationManager.detachTrip()
        }
        mapController?.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent keys read in onCreate. Callers starting this screen must use these names for the
         * values to appear.
         */
        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_TRIP_ID = "trip_id"
        const val EXTRA_READABLE_ID = "readable_id"
        const val EXTRA_ORIGIN = "origin"
        const val EXTRA_DESTINATION = "destination"
        const val EXTRA_STATUS = "status"
        const val EXTRA_SEATS = "seats"
        const val EXTRA_BOOKED_AT = "booked_at"
        const val EXTRA_TRIP_STARTED_AT = "trip_started_at"
        const val EXTRA_PRICE = "price"
        const val EXTRA_PARTNER_POINTS = "partner_points"
        const val EXTRA_PAYMENT_STATUS = "payment_status"
        const val EXTRA_FULFILLED = "fulfilled"

        /**
         * Maximum number of id characters shown in the title, as in the "AB12C" example.
         */
        private const val ORDER_ID_DISPLAY_CHARS = 5
    }
}
