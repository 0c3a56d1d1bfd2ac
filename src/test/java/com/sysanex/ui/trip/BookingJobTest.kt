/*
 * Walks rider journeys from the trip detail screen through sign-in, checkout, payment and orders
 * under Robolectric. Each next screen is built from the intent the previous one recorded. Most
 * tests run in local mode against bundled fixtures. The online payment test instead serves fixture
 * assets from a MockWebServer and starts a Python payment page process, whose redirect back
 * decides the result. Helpers build the trip detail screen with fixed route and trip extras, drain
 * started intents, read text views and tap a seat at the centre of its computed grid cell.
 */
package com.sysanex.ui.trip

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.CustomerSettings
import com.sysanex.LoginActivity
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.network.model.CheckoutConfirmOptions
import com.sysanex.ui.home.FleetSeatGridView
import com.sysanex.ui.home.SeatGridLayoutMath
import com.sysanex.ui.order.OrderDetailActivity
import com.sysanex.ui.orders.OrdersActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.ExperimentalOkHttpApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookingJobTest {
    @After
    fun production() = ApiSourceStore.install(ApiSource.PRODUCTION)

    /**
     * An empty tripId opens the screen as from a route row with no trip chosen.
     */
    private fun tripDetail(tripId: String = "trip-1"): TripDetailActivity {
        val intent = Intent(ScreenTestSupport.app, TripDetailActivity::class.java)
            .putExtra("route_id", "route-1").putExtra("trip_id", tripId)
            .putExtra("origin", "Riverside").putExtra("destination", "Hilltop")
        return Robolectric.buildActivity(TripDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Drains every intent recorded so far, so single() on the result asserts that exactly one
     * screen started since the previous drain.
     */
    private fun startedIntents(): List<Intent> =
        generateSequence { shadowOf(ScreenTestSupport.app).nextStartedActivity }.toList()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The tap lands on the intended seat only if these metrics match the grid's own: the same seat
     * count, seats per row, view size and the 40 and 3 dp values scaled by density.
     */
    private fun tapSeat(grid: FleetSeatGridView, seat: Int) {
        val d = grid.resources.displayMetrics.density
        // The seat layout must already be loaded, or this throws.
        val layout = grid.seatLayout!!
        val m = SeatGridLayoutMath.metrics(layout.totalSeats, layout.seatsPerRow, grid.width.toFloat(), grid.height.toFloat(), 40f * d, 3f * d)
        val r = SeatGridLayoutMath.cellRect(seat, m)
        val now = SystemClock.uptimeMillis()
        // A single ACTION_UP at the cell centre is sent, which is enough for the grid to select
        // the seat, as the assertion after the call shows.
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (r.left + r.right) / 2, (r.top + r.bottom) / 2, 0))
    }

    @Test
    fun signedInRiderPicksSeatsAppliesPromoPaysOnSiteAndFindsTheOrder() {
        ScreenTestSupport.localMode()
        ScreenTestSupport.signIn()
        val detail = tripDetail()
        val book = detail.findViewById<Button>(R.id.buttonTripBook)
        ScreenTestSupport.awaitUntil { book.isShown }
        book.performClick()
        val checkoutIntent = startedIntents().single()
        assertEquals("trip-1", checkoutIntent.getStringExtra("trip_id"))

        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, checkoutIntent).setup().get()
        ScreenTestSupport.awaitUntil { checkout.findViewById<View>(R.id.scrollCheckout).isShown }
        assertEquals("Total: 50.00", checkout.text(R.id.textCheckoutTotal))

        // Choosing seats pre-selects the lowest free one (1-3 are taken); a second is tapped on the grid.
        checkout.findViewById<CheckBox>(R.id.checkChooseSeats).performClick()
        checkout.findViewById<CheckBox>(R.id.checkMultipleSeats).performClick()
        val grid = checkout.findViewById<FleetSeatGridView>(R.id.viewCheckoutSeatGrid)
        // The grid has no size until it is laid out, and cell positions depend on that size.
        ScreenTestSupport.awaitUntil { grid.width > 0 && grid.height > 0 }
        tapSeat(grid, 7)
        assertEquals(setOf(4, 7), grid.selectedSeats)
        assertEquals("Total: 70.00", checkout.text(R.id.textCheckoutTotal))

        // Confirming without stops gets the code's own warning.
        checkout.findViewById<CheckBox>(R.id.checkAcceptTerms).performClick()
        checkout.findViewById<View>(R.id.buttonConfirm).performClick()
        // The toast view exists only once a toast is shown, so its presence is the signal that the
        // warning appeared.
        ScreenTestSupport.awaitUntil { checkout.findViewById<TextView>(R.id.toastMessage) != null }
        assertEquals(checkout.getString(R.string.checkout_stops_required), checkout.text(R.id.toastMessage))

        // Spinner positions 1 and 3 come out as stop ids s-1 and s-3 in the options checked below.
        checkout.findViewById<Spinner>(R.id.spinnerPickup).setSelection(1)
        checkout.findViewById<Spinner>(R.id.spinnerDropoff).setSelection(3)
        // Entered in lower case; the options below carry it as SAVE10.
        checkout.findViewById<EditText>(R.id.editPromoCode).setText("save10")
        checkout.findViewById<View>(R.id.buttonApplyPromo).performClick()
        val promo = checkout.findViewById<TextView>(R.id.textPromoResult)
        ScreenTestSupport.awaitUntil { promo.isShown }
        // A 10 percent promo on 70.00 takes off 7.0, which leaves the 63.00 total on the next
        // line.
        assertEquals(checkout.getString(R.string.checkout_promo_applied_detail, 10, 7.0), promo.text.toString())
        assertEquals("Total: 63.00", checkout.text(R.id.textCheckoutTotal))

        // Calls the private builder by reflection with the on_site method, to check the confirm
        // request without sending it.
        val options = CheckoutActivity::class.java.getDeclaredMethod("buildConfirmOptions", String::class.java)
            .apply { isAccessible = true }.invoke(checkout, "on_site") as CheckoutConfirmOptions
        assertEquals(CheckoutConfirmOptions(2, "on_site", "SAVE10", "s-1", "s-3", chooseSeats = true, selectedSeats = listOf(4, 7)), options)

        checkout.findViewById<View>(R.id.buttonConfirm).performClick()
        // Confirming finishes checkout and starts the orders screen as its only new screen.
        ScreenTestSupport.awaitUntil { checkout.isFinishing }
        val ordersIntent = startedIntents().single()
        assertEquals(OrdersActivity::class.java.name, ordersIntent.component!!.className)

        val orders = Robolectric.buildActivity(OrdersActivity::class.java, ordersIntent).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.recyclerOrders)
        // Waits for both rows to be laid out as well as counted, because getChildAt only returns
        // laid-out children.
        ScreenTestSupport.awaitUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals(listOf("Riverside → Hilltop", "Midway → Hilltop"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.textRoute).text.toString() })
        // Tapping the first row opens the order whose id is ord-1.
        list.getChildAt(0).performClick()
        val orderIntent = startedIntents().single()
        assertEquals("ord-1", orderIntent.getStringExtra("order_id"))

        val order = Robolectric.buildActivity(OrderDetailActivity::class.java, orderIntent).setup().get()
        ScreenTestSupport.awaitUntil { order.text(R.id.textOrderId) == order.getString(R.string.order_title_format, "T-000") }
        assertEquals("Reserved", order.text(R.id.textOrderStatusBadge))
    }

    @Test
    fun bookingOpenedFromARouteRowWithoutATripChecksOutTheTripTheDetailLoaded() {
        ScreenTestSupport.localMode()
        ScreenTestSupport.signIn()
        // The intent's trip id is empty, yet checkout must receive trip-1, the trip the detail
        // screen loaded.
        val book = tripDetail(tripId = "").findViewById<Button>(R.id.buttonTripBook)
        ScreenTestSupport.awaitUntil { book.isShown }
        book.performClick()
        assertEquals("trip-1", startedIntents().single().getStringExtra("trip_id"))
    }

    @Test
    fun tripDetailMapFitsTheLongRouteAtStreetLevelAtLeast() {
        ScreenTestSupport.localMode()
        val map = tripDetail().findViewById<MapView>(R.id.mapTripDetail)
        // A polyline on the map means the route has been drawn; the five virtual seconds after it
        // let any zoom to fit settle before the zoom level is read.
        ScreenTestSupport.awaitUntil { map.overlays.any { it is Polyline } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(map.zoomLevelDouble >= 14.5)
    }

    @Test
    fun guestWhoTapsBookSignsInAndReachesCheckoutOnce() {
        ScreenTestSupport.localMode()
        val detail = tripDetail()
        val signIn = detail.findViewById<Button>(R.id.buttonTripSignIn)
        // A guest sees the sign-in button in place of the book button.
        ScreenTestSupport.awaitUntil { signIn.isShown }
        signIn.performClick()
        val loginIntent = startedIntents().single()
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        login.findViewById<EditText>(R.id.editUsername).setText("rider")
        login.findViewById<EditText>(R.id.editPassword).setText("secret")
        login.findViewById<View>(R.id.buttonLogin).performClick()
        ScreenTestSupport.awaitUntil { login.isFinishing }
        // Robolectric does not pass results between activities, so login's result code is handed
        // to the detail screen by hand.
        shadowOf(detail).receiveResult(loginIntent, shadowOf(login).resultCode, null)
        ScreenTestSupport.awaitUntil { detail.findViewById<View>(R.id.buttonTripBook).isShown }

        // Exactly one checkout start after sign-in, so the book step was not run twice.
        val checkouts = startedIntents().filter { it.component?.className == CheckoutActivity::class.java.name }
        assertEquals(1, checkouts.size)
        assertTrue(shadowOf(login).resultCode == Activity.RESULT_OK)
    }
    @Test
    @OptIn(ExperimentalOkHttpApi::class)
    fun onlinePaymentThatTheBillingStandInLeavesUnpaidBringsTheRiderBackToCheckoutWithItsMessage() {
        // The first line the script prints is read as the port of the payment page.
        val payPage = ProcessBuilder("python3", "stubs/payment-page/pay.py", "0").start()
        val server = MockWebServer()
        try {
            // readLine blocks until the script has printed its port.
            val redirect = "http://127.0.0.1:${payPage.inputStream.bufferedReader().readLine()}/book/payment/0c1d2e3f-4000-8000-0000-000000000001"
            fun asset(name: String) = ScreenTestSupport.app.assets.open("api-fixtures/$name").bufferedReader().readText()
            server.dispatcher = object : Dispatcher() {
                // The draft order is created with 201. The order fetch turns the on-site payment
                // into online, and confirm answers pending_payment with the page URL. Every other
                // path gets an empty JSON object.
                override fun dispatch(request: RecordedRequest) = when (request.path) {
                    "/api/trips/trip-1/trip-passengers" -> MockResponse(201, body = asset("draft_order.json"))
                    "/api/trip-passengers/ord-1" ->
                        MockResponse(body = asset("checkout_order.json").replace("on_site", "online").replace("Pay on board", "Pay online"))
                    "/api/trip-passengers/ord-1/confirm" -> MockResponse(body = """{"status": "pending_payment", "redirect_url": "$redirect"}""")
                    else -> MockResponse(body = "{}")
                }
            }
            ScreenTestSupport.productionMode()
            // The session points at the mock server, so in production mode checkout's calls go to
            // the dispatcher above.
            CustomerSettings.saveSession(ScreenTestSupport.app, server.url("/").toString(), "rider-token", "rider", "customer")
            val intent = Intent(ScreenTestSupport.app, CheckoutActivity::class.java).putExtra("trip_id", "trip-1")
            val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, intent).setup().get()
            ScreenTestSupport.awaitUntil { checkout.findViewById<View>(R.id.scrollCheckout).isShown }
            checkout.findViewById<Spinner>(R.id.spinnerPickup).setSelection(1)
            checkout.findViewById<Spinner>(R.id.spinnerDropoff).setSelection(3)
            checkout.findViewById<CheckBox>(R.id.checkAcceptTerms).performClick()
            checkout.findViewById<View>(R.id.buttonConfirm).performClick()
            var paymentIntent: Intent? = null
            // nextStartedActivity removes what it returns, so the first intent found is kept in
            // the variable and not fetched again.
            ScreenTestSupport.awaitUntil { paymentIntent = paymentIntent ?: shadowOf(ScreenTestSupport.app).nextStartedActivity; paymentIntent != null }
            assertEquals(redirect, paymentIntent!!.getStringExtra(PaymentWebActivity.EXTRA_URL))

            val payment = Robolectric.buildActivity(PaymentWebActivity::class.java, paymentIntent).setup().get()
            val web = payment.findViewById<WebView>(R.id.webPayment)
            // Checks that the screen loaded the redirect URL from the intent.
            assertEquals(redirect, shadowOf(web).lastLoadedUrl)
            // A page whose query names a return path is still the payment page.
            shadowOf(web).webViewClient.onPageFinished(web, "$redirect?return=/book/payment/0c1d2e3f-4000-8000-0000-000000000001/success")
            assertFalse(payment.isFinishing)
            // Robolectric's WebView loads nothing: the page is fetched as the browser would, and its
            // redirect is handed to the screen's WebViewClient.
            val page = (URL(redirect).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
            // Resolved against the page URL, so a relative Location becomes a full URL on the same
            // host and port.
            val returnUrl = URL(URL(redirect), page.getHeaderField("Location")).toString()
            @Suppress("DEPRECATION")
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, returnUrl))
            // The return path the page sent marks the payment as failed, and the screen sets that
            // result code.
            assertEquals(PaymentWebActivity.RESULT_PAYMENT_FAILED, shadowOf(payment).resultCode)

            // The payment result is delivered to checkout by hand, as login's result was in the
            // guest test.
            shadowOf(checkout).receiveResult(paymentIntent, shadowOf(payment).resultCode, null)
            // Checkout shows its failure message and stays open, so the rider can try again.
            assertEquals(checkout.getString(R.string.checkout_failed), checkout.text(R.id.toastMessage))
            assertFalse(checkout.isFinishing)
        } finally {
            // Runs on success and failure alike, so neither the Python process nor the server
            // outlives the test.
            payPage.destroy()
            server.close()
        }
    }
}
