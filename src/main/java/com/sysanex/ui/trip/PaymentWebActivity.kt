/*
 * Shows an online payment page in a WebView and turns the page's move to a return URL into an
 * activity result. Each intercepted navigation and each finished page goes through
 * handleReturnUrl. That method maps the URL path to an Outcome and finishes with success, the
 * failure code or cancel. The finished flag is shared by every finish path: after the first one
 * sets a result, later callbacks are swallowed and no second result is set. The back button, the
 * toolbar and a blank URL all end as cancelled.
 */
package com.sysanex.ui.trip

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import com.sysanex.R
import com.sysanex.databinding.ActivityPaymentWebBinding
import com.sysanex.ui.common.CustomerActivity
import com.sysanex.ui.common.CustomerEdgeToEdge
import com.sysanex.ui.common.CustomerToolbarHelper

class PaymentWebActivity : CustomerActivity() {
    private lateinit var binding: ActivityPaymentWebBinding
    /**
     * Set by whichever finish method runs first; it keeps a later WebView callback from
     * overwriting the result already set.
     */
    private var finished = false

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        CustomerToolbarHelper.setup(binding.toolbar, getString(R.string.checkout_payment_online), true) {
            finishWithCancelled()
        }
        CustomerEdgeToEdge.applyBottomInsets(binding.webPayment)

        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        // A missing extra becomes blank through orEmpty, so the activity cancels before any
        // WebView setup.
        if (url.isBlank()) {
            finishWithCancelled()
            return
        }

        binding.webPayment.settings.javaScriptEnabled = true
        binding.webPayment.settings.domStorageEnabled = true
        binding.webPayment.settings.useWideViewPort = true
        binding.webPayment.settings.loadWithOverviewMode = true
        binding.webPayment.isVerticalScrollBarEnabled = true
        binding.webPayment.overScrollMode = android.view.View.OVER_SCROLL_IF_CONTENT_SCROLLS
        // Both shouldOverrideUrlLoading overloads use the same check; returning true keeps the
        // WebView from loading a recognised return URL itself.
        binding.webPayment.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleReturnUrl(request.url.toString())
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleReturnUrl(url)
            }

            // Also checks the finished URL, catching a return page that loaded without being
            // stopped by the override.
            override fun onPageFinished(view: WebView, url: String) {
                unlockPageScroll(view)
                handleReturnUrl(url)
            }
        }
        binding.webPayment.loadUrl(url)

        // Back steps through the WebView history first and cancels only when there is none left.
        onBackPressedDispatcher.addCallback(this) {
            if (binding.webPayment.canGoBack()) {
                binding.webPayment.goBack()
            } else {
                finishWithCancelled()
            }
        }
    }

    /** @return true if the URL is one of the system's return URLs */
    private fun handleReturnUrl(url: String): Boolean {
        // Once finished, every URL is reported as handled, so the WebView loads nothing more.
        if (finished) return true
        when (parsePaymentOutcome(url)) {
            Outcome.Success -> {
                finishWithSuccess()
                return true
            }
            Outcome.Failed -> {
                finishWithResult(RESULT_PAYMENT_FAILED)
                return true
            }
            Outcome.Cancelled -> {
                finishWithCancelled()
                return true
            }
            // Waiting and unrecognised paths return false, so the page keeps loading and the
            // activity stays open.
            Outcome.Waiting -> return false
            null -> return false
        }
    }

    private fun parsePaymentOutcome(url: String): Outcome? {
        // Only the path is read: a gateway page whose query carries a return URL is not a return.
        val path = Uri.parse(url).encodedPath.orEmpty()
        // Example: for the path "/book/payment/3f2a-9c/success/", group 1 is "success", giving
        // Success. For "/book/payment/3f2a-9c/successful" there is no match, because the status
        // must be followed by "/", "?", "#" or the end.
        val match = BOOK_PAYMENT_PATH.find(path)
        if (match != null) {
            return when (match.groupValues[1].lowercase()) {
                "success" -> Outcome.Success
                "failed" -> Outcome.Failed
                "cancelled" -> Outcome.Cancelled
                "waiting" -> Outcome.Waiting
                else -> null
            }
        }
        // Fallback without a waiting state; contains() matches these paths anywhere in the path.
        val lower = path.lowercase()
        // Checked in this order, so a path holding more than one of these names resolves to the
        // first listed. For example, "/x/payment/return/failed" gives Failed.
        return when {
            lower.contains("/payment/return/success") -> Outcome.Success
            lower.contains("/payment/return/failed") -> Outcome.Failed
            lower.contains("/payment/return/cancelled") -> Outcome.Cancelled
            else -> null
        }
    }

    /**
     * After each page load, sets html and body to auto height with scrollable overflow so that a
     * page which fixes its height can still scroll. Script errors are caught inside the script,
     * and no result callback is passed.
     */
    private fun unlockPageScroll(view: WebView) {
        view.evaluateJavascript(
            """
            (function() {
              try {
                var html = document.documentElement;
                var body = document.body;
                if (!html || !body) return;
                html.style.overflowY = 'auto';
                html.style.height = 'auto';
                body.style.overflowY = 'auto';
                body.style.height = 'auto';
                body.style.minHeight = '100%';
                body.style.webkitOverflowScrolling = 'touch';
              } catch (e) {}
            })();
            """.trimIndent(),
            null,
        )
    }

    private enum class Outcome { Success, Failed, Cancelled, Waiting }

    private fun finishWithSuccess() {
        if (finished) return
        finished = true
        setResult(RESULT_PAYMENT_SUCCESS)
        finish()
    }

    private fun finishWithCancelled() {
        if (finished) return
        finished = true
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Lets a caller-chosen result code be set, with the same once-only guard as the other finish
     * methods.
     */
    private fun finishWithResult(code: Int) {
        if (finished) return
        finished = true
        setResult(code)
        finish()
    }

    companion object {
        const val EXTRA_URL = "payment_url"
        /**
         * 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell failure
         * apart from success and cancel.
         */
        const val RESULT_PAYMENT_FAILED = 2
        const val RESULT_PAYMENT_SUCCESS = RESULT_OK

        /** matches book/payment/{bookId}/success|failed|cancelled|waiting */
        private val BOOK_PAYMENT_PATH =
            Regex("""/book/payment/[0-9a-fA-F-]+/(success|failed|cancelled|waiting)(?:[/?#]|$)""")

        /**
         * Puts the payment page URL under EXTRA_URL, which onCreate reads and cancels on if it is
         * blank.
         */
        fun createIntent(context: Context, url: String): Intent =
            Intent(context, PaymentWebActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
            }
    }
}
