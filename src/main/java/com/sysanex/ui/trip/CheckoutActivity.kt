/*
 * Runs checkout for one trip. It requires a login, creates a draft order for the trip id in the
 * intent, fetches that order's checkout payload, and shows stops, a map preview, payment methods,
 * optional seat choice, terms and a running total. The screen's state lives in the fields below.
 * Any change to stops, seats or the promo field clears validatedPromo and recomputes the total
 * through updateFeeSummary. Confirming checks the terms and the selections, then sends
 * CheckoutConfirmOptions built from that state. If the server returns a redirect URL, the payment
 * web screen opens through paymentLauncher; otherwise the screen goes straight to the orders list.
 */
package com.sysanex.ui.trip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.LoginActivity
import com.sysanex.R
import com.sysanex.databinding.ContentCheckoutBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.SysanexHttpException
import com.sysanex.network.model.CheckoutConfirmOptions
import com.sysanex.network.model.CheckoutOrderPayload
import com.sysanex.network.model.CheckoutPaymentMethod
import com.sysanex.network.model.CheckoutStopOption
import com.sysanex.network.model.PromoValidation
import com.sysanex.ui.TrackingUiState
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ButtonLoadingHelper
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.ToastStyle
import com.sysanex.ui.map.CartoLightTileSource
import com.sysanex.ui.orders.OrdersActivity
import java.util.Locale
import kotlinx.coroutines.launch
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker

class CheckoutActivity : CustomerChromeActivity() {

    companion object {
        const val EXTRA_TRIP_ID = "trip_id"
        const val EXTRA_ORIGIN = "origin"
        const val EXTRA_DESTINATION = "destination"
        const val EXTRA_COMPANY = "company"
        const val EXTRA_ALLOW_PROMO = "allow_promo"
        /**
         * Turns promo amounts from cents into display units, for example 1500 cents / 100.0 =
         * 15.0.
         */
        private const val CENTS_PER_UNIT = 100.0
        /**
         * Raw pixels passed straight to zoomToBoundingBox, not converted from dp.
         */
        private const val CHECKOUT_MAP_FIT_PADDING_PX = 48
        private const val CHECKOUT_MAP_SINGLE_ZOOM = 14.0
        /**
         * Method id used when the payload lists no methods, when no radio is checked or its tag is
         * blank, and always for promo validation requests.
         */
        private const val PAYMENT_ON_SITE = "on_site"
        /**
         * Converted to pixels by dp() and used as each payment radio's bottom margin.
         */
        private const val PAYMENT_RADIO_MARGIN_BOTTOM_DP = 4
    }

/**
 * Set only after the login check passes, so onResume and onPause test isInitialized before
 * touching it.
 */
private lateinit var binding: ContentCheckoutBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    private val api: SysanexApi = SysanexApi.shared

    /**
     * Stays null until renderCheckout runs; updateFeeSummary, validatePromo,
     * enableSeatDiagramSelection and canConfirm all stop early while it is null.
     */
    private var checkoutPayload: CheckoutOrderPayload? = null
    /**
     * Null while a spinner shows its placeholder, which validationErrorRes rejects.
     */
    private var pickupStopId: String? = null
    private var dropoffStopId: String? = null
    /**
     * Seat numbers picked on the grid; cleared whenever the diagram is turned off.
     */
    private var selectedSeatNumbers: Set<Int> = emptySet()
    /**
     * Available means the payload permits seat choice; enabled means the diagram is also shown.
     * Only the enabled flag affects the fee, validation and the confirm options.
     */
    private var seatDiagramAvailable: Boolean = false
    private var seatDiagramEnabled: Boolean = false
    /**
     * Last successful validation result. It is cleared whenever something it was computed from
     * changes, so the shown discount always matches the current selections.
     */
    private var validatedPromo: PromoValidation? = null

    /**
     * Registered as a property initializer so the launcher exists before the activity starts.
     * Result codes other than the two handled, such as a cancel, leave the user on checkout with
     * no message.
     */
    private val paymentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    AppToast.show(this, ToastStyle.Success, R.string.checkout_success)
                    navigateToOrders()
                }
                // The payment screen reports a failed payment with result code 2.
                PaymentWebActivity.RESULT_PAYMENT_FAILED -> {
                    AppToast.show(this, ToastStyle.Error, R.string.checkout_failed)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The original intent travels as the continuation extra so login can reopen checkout.
        // finish and return run before binding is set, so no other setup happens.
        if (!CustomerSettings.isLoggedIn(this)) {
            startActivity(
                Intent(this, LoginActivity::class.java).apply { putExtra(LoginActivity.EXTRA_CONTINUATION, intent) },
            )
            finish()
            return
        }
        setChromeContentStyle(ChromeContentStyle.Full)
        setChromeTitle(R.string.checkout_title)
        binding = setChromeContent { inflater, parent, attachToParent ->
            ContentCheckoutBinding.inflate(inflater, parent, attachToParent)
        }
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)

        binding.buttonApplyPromo.setOnClickListener { validatePromo() }
        binding.buttonConfirm.setOnClickListener { confirm() }

        // Only hides the inline terms error; it is shown again only by termsAccepted during
        // confirm.
        binding.checkAcceptTerms.setOnCheckedChangeListener { _, checked ->
            if (checked) binding.textTermsInlineError.isVisible = false
        }

        // Apply is enabled only for non-blank text. Editing the code after a successful validation
        // drops the discount from the total.
        binding.editPromoCode.doOnTextChanged { text, _, _, _ ->
            binding.buttonApplyPromo.isEnabled = !text.isNullOrBlank()
            if (validatedPromo != null) {
                validatedPromo = null
                binding.textPromoResult.isVisible = false
                updateFeeSummary()
            }
        }

        // Checking shows the diagram and preselects a free seat. Unchecking clears the seats and
        // unchecks multi-select, which runs that box's listener if it was checked.
        binding.checkChooseSeats.setOnCheckedChangeListener { _, checked ->
            applyChooseSeatsVisibility(checked)
            if (checked) {
                enableSeatDiagramSelection()
            } else {
                selectedSeatNumbers = emptySet()
                binding.viewCheckoutSeatGrid.selectedSeats = emptySet()
                binding.checkMultipleSeats.isChecked = false
            }
            validatedPromo = null
            binding.textPromoResult.isVisible = false
            updateFeeSummary()
        }

        binding.checkMultipleSeats.setOnCheckedChangeListener { _, checked ->
            binding.viewCheckoutSeatGrid.multiSelectEnabled = checked
            // Leaving multi-select keeps only the lowest seat, for example {7, 3, 5} becomes {3};
            // an empty set stays empty.
            if (!checked && selectedSeatNumbers.size > 1) {
                selectedSeatNumbers = selectedSeatNumbers.minOrNull()?.let { setOf(it) } ?: emptySet()
                binding.viewCheckoutSeatGrid.selectedSeats = selectedSeatNumbers
            }
            validatedPromo = null
            binding.textPromoResult.isVisible = false
            updateFeeSummary()
        }

        // The grid reports the whole new selection set, not a single toggled seat.
        binding.viewCheckoutSeatGrid.onSelectionChanged = { seats ->
            selectedSeatNumbers = seats
            validatedPromo = null
            binding.textPromoResult.isVisible = false
            updateFeeSummary()
        }

        loadCheckout()
    }

    /**
     * Makes two calls in order: create a draft order, then fetch the checkout payload by its
     * orderId. A blank trip id or either failure shows the error view; nothing here retries.
     */
    private fun loadCheckout() {
        showLoading()
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@CheckoutActivity)
            val tripId = intent.getStringExtra(EXTRA_TRIP_ID).orEmpty()
            if (tripId.isBlank()) {
                showError()
                return@launch
            }
            // May be null when no location is known, and then null latitude and longitude are
            // sent.
            val userPoint = TrackingUiState.lastGeoPoint.value
            val draftResult = api.createDraftOrder(session.apiBaseUrl, session.bearerToken, tripId)
            if (draftResult.isFailure) {
                showError()
                return@launch
            }
            val draft = draftResult.getOrThrow()
            val payloadResult = api.getCheckoutOrder(
                session.apiBaseUrl,
                session.bearerToken,
                draft.orderId,
                userPoint?.latitude,
                userPoint?.longitude,
            )
            if (payloadResult.isSuccess) {
                renderCheckout(payloadResult.getOrThrow())
            } else {
                showError()
            }
        }
    }

    /**
     * Hides content and footer so the user cannot act on a half-loaded order.
     */
    private fun showLoading() {
        loadingOverlay.show(getString(R.string.checkout_loading))
        binding.layoutCheckoutFooter.isGone = true
        binding.textCheckoutError.isGone = true
        binding.scrollCheckout.isGone = true
    }

    private fun showError() {
        loadingOverlay.hide()
        binding.layoutCheckoutFooter.isGone = true
        binding.textCheckoutError.isVisible = true
        binding.scrollCheckout.isGone = true
    }

    /**
     * Stores the payload first because the setup steps below and the listeners read
     * checkoutPayload.
     */
    private fun renderCheckout(payload: CheckoutOrderPayload) {
        checkoutPayload = payload
        loadingOverlay.hide()
        binding.textCheckoutError.isGone = true
        binding.scrollCheckout.isVisible = true
        binding.layoutCheckoutFooter.isVisible = true

        val origin = intent.getStringExtra(EXTRA_ORIGIN).orEmpty()
        val destination = intent.getStringExtra(EXTRA_DESTINATION).orEmpty()
        // Falls back to "origin → destination" from the intent extras only when both are
        // non-blank, otherwise to the screen title.
        binding.textRoute.text = payload.routeLabel.ifBlank {
            if (origin.isNotBlank() && destination.isNotBlank()) "$origin → $destination"
            else getString(R.string.checkout_title)
        }
        binding.textCompany.text = payload.companyName

        // Resets both seat boxes before seat setup; setupSeatSelection then recomputes
        // availability and clears the selection itself.
        binding.checkMultipleSeats.isChecked = false
        binding.checkChooseSeats.isChecked = false
        setupStopSpinners(payload.stops)
        bindCheckoutMap(payload.stops)
        setupPaymentMethods(payload)
        setupSeatSelection(payload)
        setupTerms(payload.termsNotice)
        // Runs last so the total uses the seat flags set just above.
        updateFeeSummary()
    }

    private fun bindCheckoutMap(stops: List<CheckoutStopOption>) {
        // Keeps only stops that have both coordinates.
        val points = stops.mapNotNull { stop ->
            val lat = stop.latitude ?: return@mapNotNull null
            val lng = stop.longitude ?: return@mapNotNull null
            GeoPoint(lat, lng) to stop.label
        }
        if (points.isEmpty()) {
            binding.mapCheckoutPreview.isGone = true
            return
        }
        binding.mapCheckoutPreview.isVisible = true
        val map = binding.mapCheckoutStops
        map.setMultiTouchControls(false)
        map.setBuiltInZoomControls(false)
        map.setTileSource(CartoLightTileSource.getInstance())
        map.setTilesScaledToDpi(true)
        // Clearing first keeps a re-render from stacking duplicate markers.
        map.overlays.clear()
        val geoPoints = points.map { it.first }
        points.forEach { (point, label) ->
            map.overlays.add(
                Marker(map).apply {
                    position = point
                    title = label
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                },
            )
        }
        // Defers the camera move until after layout, so the view has a size to fit the box into.
        map.post {
            // One point gives a box with no extent, so a fixed zoom centred on it is used instead.
            if (geoPoints.size == 1) {
                map.controller.setZoom(CHECKOUT_MAP_SINGLE_ZOOM)
                map.controller.setCenter(geoPoints.first())
            } else {
                map.zoomToBoundingBox(BoundingBox.fromGeoPoints(geoPoints), false, CHECKOUT_MAP_FIT_PADDING_PX)
            }
            map.invalidate()
        }
    }

    private fun setupStopSpinners(stops: List<CheckoutStopOption>) {
        val placeholder = getString(R.string.checkout_stop_placeholder)
        // Index 0 is the placeholder, so spinner position p maps to stops[p - 1]. For example,
        // position 2 picks stops[1], and position 0 gives getOrNull(-1), which is null.
        val labels = listOf(placeholder) + stops.map { stop ->
            val price = stop.price
            // A price suffix is added only when the stop has a non-blank price.
            if (price.isNullOrBlank()) stop.label else "${stop.label} — ₱$price"
        }
        binding.spinnerPickup.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels)
        binding.spinnerDropoff.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels)

        binding.spinnerPickup.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                pickupStopId = stops.getOrNull(position - 1)?.id
                validatedPromo = null
                binding.textPromoResult.isVisible = false
                updateFeeSummary()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.spinnerDropoff.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                dropoffStopId = stops.getOrNull(position - 1)?.id
                validatedPromo = null
                binding.textPromoResult.isVisible = false
                updateFeeSummary()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * Removing old radios keeps a re-render from duplicating them.
     */
    private fun setupPaymentMethods(payload: CheckoutOrderPayload) {
        binding.radioPayment.removeAllViews()
        // An empty list from the server becomes a single on-site option.
        val methods = payload.paymentMethods.ifEmpty {
            listOf(CheckoutPaymentMethod(PAYMENT_ON_SITE, getString(R.string.checkout_payment_on_site)))
        }
        val marginPx = dp(PAYMENT_RADIO_MARGIN_BOTTOM_DP)
        methods.forEachIndexed { index, method ->
            val radio = RadioButton(this, null, 0, R.style.Customer_RadioButton).apply {
                id = View.generateViewId()
                text = paymentLabel(method)
                // The tag carries the method id that selectedPaymentMethod reads back.
                tag = method.id
                // The first method starts checked, so some method is always selected after setup.
                isChecked = index == 0
                layoutParams = RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { bottomMargin = marginPx }
            }
            binding.radioPayment.addView(radio)
        }
    }

    private fun paymentLabel(method: CheckoutPaymentMethod): String {
        // Treats a method as on-site by its id, ignoring case, or by the phrase in its label; such
        // methods get the hint on a second line.
        val isOnSite = method.id.equals(PAYMENT_ON_SITE, ignoreCase = true) ||
            method.label.contains("on site", ignoreCase = true)
        return if (isOnSite) {
            "${method.label}\n${getString(R.string.checkout_payment_on_site_hint)}"
        } else {
            method.label
        }
    }

    private fun setupSeatSelection(payload: CheckoutOrderPayload) {
        val layout = payload.seatLayout
        // Requires a layout, a positive seat count and the allowed flag all together.
        val hasLayout = layout != null && layout.totalSeats > 0 && payload.seatSelectionAllowed
        seatDiagramAvailable = hasLayout
        seatDiagramEnabled = false
        binding.checkChooseSeats.isVisible = hasLayout
        // The repeated null test gives the smart cast that lets layout be assigned to the grid.
        if (layout != null && hasLayout) {
            binding.checkChooseSeats.text = getString(
                R.string.checkout_choose_seats_fee,
                String.format(Locale.getDefault(), "%.2f", payload.seatSelectionFee),
            )
            binding.viewCheckoutSeatGrid.seatLayout = layout
            binding.viewCheckoutSeatGrid.selectionEnabled = true
        }
        // The diagram always starts hidden and disabled, whatever the previous state was.
        applyChooseSeatsVisibility(false)
        selectedSeatNumbers = emptySet()
        binding.viewCheckoutSeatGrid.selectedSeats = emptySet()
    }

    private fun applyChooseSeatsVisibility(showDiagram: Boolean) {
        // Without an available layout, checking the box shows nothing and leaves seat choice
        // disabled.
        val show = seatDiagramAvailable && showDiagram
        seatDiagramEnabled = show
        binding.checkMultipleSeats.isVisible = show
        binding.textSeatSelectHint.isVisible = show
        binding.layoutSeatLegend.isVisible = show
        binding.viewCheckoutSeatGrid.isVisible = show
    }

    /**
     * Preselects the lowest free seat. For example, with 4 seats and {1, 2} occupied it picks {3}.
     * If every seat is taken the set is empty, which validation then rejects.
     */
    private fun enableSeatDiagramSelection() {
        val layout = checkoutPayload?.seatLayout ?: return
        binding.viewCheckoutSeatGrid.multiSelectEnabled = binding.checkMultipleSeats.isChecked
        selectedSeatNumbers = (1..layout.totalSeats)
            .firstOrNull { it !in layout.occupiedSeats }
            ?.let { setOf(it) }
            ?: emptySet()
        binding.viewCheckoutSeatGrid.selectedSeats = selectedSeatNumbers
    }

    private fun setupTerms(notice: String?) {
        if (notice.isNullOrBlank()) {
            binding.textTermsNotice.isGone = true
            return
        }
        binding.textTermsNotice.isVisible = true
        binding.textTermsNotice.text = notice
    }

    /**
     * With the diagram off this is always 1. With it on, 3 chosen seats give 3, and an empty set
     * gives 1.
     */
    private fun effectiveSeatCount(): Int =
        if (seatDiagramEnabled) selectedSeatNumbers.size.coerceAtLeast(1) else 1

    /**
     * Adds the seat fee once, regardless of seat count, then subtracts the discount and floors the
     * result at zero. For example, 50.00 + 20.00 − 1500/100 = 55.00, and a discount larger than
     * the total shows 0.00.
     */
    private fun updateFeeSummary() {
        val payload = checkoutPayload ?: return
        var total = payload.reservationFee
        if (seatDiagramEnabled && payload.seatSelectionAllowed) {
            total += payload.seatSelectionFee
        }
        val discount = (validatedPromo?.discountCents ?: 0) / CENTS_PER_UNIT
        total = (total - discount).coerceAtLeast(0.0)
        binding.textCheckoutTotal.text = getString(
            R.string.checkout_total,
            String.format(Locale.getDefault(), "%.2f", total),
        )
    }

    private fun buildConfirmOptions(paymentMethod: String): CheckoutConfirmOptions {
        val seatCount = effectiveSeatCount()
        // Prefers the server-validated code. Otherwise it uses the field text, trimmed and
        // uppercased; a blank field gives an empty string rather than null.
        val promoCode = validatedPromo?.code
            ?: binding.editPromoCode.text?.toString()?.trim()?.uppercase(Locale.ROOT)
        // Seats are assigned only when the diagram is on and at least one seat is chosen.
        val seatAssignmentEnabled = seatDiagramEnabled && selectedSeatNumbers.isNotEmpty()
        return CheckoutConfirmOptions(
            seatCount = seatCount,
            paymentMethod = paymentMethod,
            promoCode = promoCode,
            pickupStopId = pickupStopId,
            dropoffStopId = dropoffStopId,
            chooseSeats = seatAssignmentEnabled,
            selectedSeats = if (seatDiagramEnabled) selectedSeatNumbers.toList() else emptyList(),
        )
    }

    /**
     * Returns the first problem found, checking stops before seats; null means the order can go.
     */
    private fun validationErrorRes(): Int? {
        if (pickupStopId.isNullOrBlank() || dropoffStopId.isNullOrBlank()) {
            return R.string.checkout_stops_required
        }
        if (seatDiagramEnabled && selectedSeatNumbers.isEmpty()) {
            return R.string.checkout_seats_required
        }
        return null
    }

    /**
     * Also shows or hides the inline terms error as a side effect.
     */
    private fun termsAccepted(): Boolean {
        val ok = binding.checkAcceptTerms.isChecked
        binding.textTermsInlineError.isVisible = !ok
        return ok
    }

    private fun validatePromo() {
        val payload = checkoutPayload ?: return
        // The raw trimmed code is sent, not the uppercased form used in the options.
        val code = binding.editPromoCode.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) return
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@CheckoutActivity)
            // Uses the on-site method both here and in the later comparison, so changing the
            // payment radio never discards a reply.
            val options = buildConfirmOptions(PAYMENT_ON_SITE)
            val result = api.validatePromoCode(
                session.apiBaseUrl,
                session.bearerToken,
                payload.orderId,
                code,
                options,
            )
            // A reply for stops, seats or a code that have changed since is dropped.
            if (buildConfirmOptions(PAYMENT_ON_SITE) != options) return@launch
            result.fold(
                onSuccess = { promo ->
                    validatedPromo = promo
                    binding.textPromoResult.isVisible = true
                    val percent = promo.discountPercent
                    val amount = promo.discountCents?.let { it / CENTS_PER_UNIT }
                    binding.textPromoResult.text = when {
                        percent != null && amount != null -> getString(
                            R.string.checkout_promo_applied_detail,
                            percent,
                            amount,
                        )
                        amount != null -> getString(R.string.checkout_promo_amount, amount)
                        else -> getString(R.string.checkout_promo_applied)
                    }
                    updateFeeSummary()
                },
                onFailure = { err ->
                    validatedPromo = null
                    binding.textPromoResult.isVisible = true
                    binding.textPromoResult.text = getString(R.string.checkout_promo_invalid)
                    updateFeeSummary()
                    AppToast.show(
                        this@CheckoutActivity,
                        ToastStyle.Error,
                        err.message ?: getString(R.string.checkout_promo_invalid),
                    )
                },
            )
        }
    }

    /**
     * Checks in a fixed order: payload loaded, then terms (showing the inline error), then stops
     * and seats (as a warning toast).
     */
    private fun canConfirm(): Boolean {
        if (checkoutPayload == null) return false
        if (!termsAccepted()) return false
        validationErrorRes()?.let {
            AppToast.show(this, ToastStyle.Warning, it)
            return false
        }
        return true
    }

    private fun confirm() {
        if (!canConfirm()) return

        // The method is read once before launching, so radio changes during the request do not
        // affect it.
        val method = selectedPaymentMethod()
        val label = getString(R.string.checkout_confirm)
        // The button stays in its loading state until the call returns, which blocks repeat
        // confirms.
        ButtonLoadingHelper.setLoading(binding.buttonConfirm, binding.progressCheckout, true, label)

        lifecycleScope.launch {
            val session = CustomerSettings.read(this@CheckoutActivity)
            // canConfirm has already checked the payload, so this early return is not expected to
            // skip the button reset.
            val payload = checkoutPayload ?: return@launch
            val options = buildConfirmOptions(method)
            val result = api.confirmOrder(
                session.apiBaseUrl,
                session.bearerToken,
                payload.orderId,
                options,
            )
            result.fold(
                onSuccess = { response ->
                    val redirectUrl = response.redirectUrl
                    if (!redirectUrl.isNullOrBlank()) {
                        paymentLauncher.launch(
                            PaymentWebActivity.createIntent(this@CheckoutActivity, redirectUrl),
                        )
                    } else {
                        AppToast.show(this@CheckoutActivity, ToastStyle.Success, R.string.checkout_success)
                        navigateToOrders()
                    }
                },
                onFailure = { err ->
                    AppToast.show(
                        this@CheckoutActivity,
                        ToastStyle.Error,
                        (err as? SysanexHttpException)?.message ?: getString(R.string.checkout_failed),
                    )
                },
            )
            // Runs after either outcome, including after the payment screen has been launched.
            ButtonLoadingHelper.setLoading(binding.buttonConfirm, binding.progressCheckout, false, label)
        }
    }

    override fun onResume() {
        super.onResume()
        // When the login check finished the activity early, binding was never set.
        if (::binding.isInitialized) {
            binding.mapCheckoutStops.onResume()
        }
    }

    override fun onPause() {
        if (::binding.isInitialized) {
            binding.mapCheckoutStops.onPause()
        }
        super.onPause()
    }

    private fun selectedPaymentMethod(): String {
        // Scans the group's children for the checked radio and returns its tag, or on-site when
        // the tag is blank or nothing is checked.
        for (i in 0 until binding.radioPayment.childCount) {
            val radio = binding.radioPayment.getChildAt(i) as? RadioButton ?: continue
            if (radio.isChecked) return radio.tag?.toString().orEmpty().ifBlank { PAYMENT_ON_SITE }
        }
        return PAYMENT_ON_SITE
    }

    private fun navigateToOrders() {
        startActivity(Intent(this, OrdersActivity::class.java))
        // Finishing keeps Back from returning to a completed checkout.
        finish()
    }

    /**
     * Truncates toward zero, for example 4 dp at density 2.625 gives 10.5, which becomes 10 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
