/*
 * Shows one company's details and routes, starting from a company id and name passed in the
 * launching intent. onCreate sets the title from the passed name, inflates the content, attaches
 * the loading overlay and wires the route list, then calls loadDetail. loadDetail fetches the
 * company using the base URL from the saved settings. On success it fills the text views, retitles
 * the screen with the fetched name and converts each route into the row type the shared routes
 * adapter shows; on failure it hides the content and shows an error toast. Tapping a route opens
 * the route detail screen.
 */
package com.sysanex.ui.companies

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentCompanyDetailBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.CompanyRouteRow
import com.sysanex.network.model.TripRouteRow
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.common.ToastStyle
import com.sysanex.ui.routes.RouteDetailActivity
import com.sysanex.ui.routes.RoutesAdapter
import kotlinx.coroutines.launch

class CompanyDetailActivity : CustomerChromeActivity() {

    companion object {
        /**
         * The id is required to load anything; the name only seeds the title until the fetch
         * returns.
         */
        const val EXTRA_COMPANY_ID = "company_id"
        const val EXTRA_COMPANY_NAME = "company_name"
    }

    private val api = SysanexApi.shared
    private lateinit var binding: ContentCompanyDetailBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    /**
     * Starts as the intent's name and is replaced by the fetched name; it is only used for the
     * title.
     */
    private var companyName: String = ""

    /**
     * The adapter is built before onCreate, but the click callback runs only after a tap, by which
     * time this is a usable Context.
     */
    private val adapter = RoutesAdapter { route ->
        startActivity(
            Intent(this, RouteDetailActivity::class.java).apply {
                putExtra(RouteDetailActivity.EXTRA_ROUTE_ID, route.id)
                putExtra(RouteDetailActivity.EXTRA_ORIGIN, route.origin)
                putExtra(RouteDetailActivity.EXTRA_DESTINATION, route.destination)
                putExtra(RouteDetailActivity.EXTRA_COMPANY, route.companyName)
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        // A missing name becomes an empty string, so the title falls back to the generic companies
        // string.
        companyName = intent.getStringExtra(EXTRA_COMPANY_NAME).orEmpty()
        setChromeTitle(companyName.ifBlank { getString(R.string.companies_title) })
        binding = setChromeContent(ContentCompanyDetailBinding::inflate)
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)

        binding.recyclerCompanyRoutes.layoutManager = LinearLayoutManager(this)
        binding.recyclerCompanyRoutes.adapter = adapter

        loadDetail()
    }

    private fun loadDetail() {
        val companyId = intent.getStringExtra(EXTRA_COMPANY_ID).orEmpty()
        // Without an id there is nothing to fetch, so the screen closes before any loader is
        // shown.
        if (companyId.isBlank()) {
            finish()
            return
        }
        // The time is taken just before the overlay appears, so the minimum display time is
        // measured from when the user first sees it.
        val loaderStartedAt = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.company_detail_loading))
        // lifecycleScope cancels this work if the activity is destroyed, so the callbacks do not
        // run against a finished screen.
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@CompanyDetailActivity)
            api.getCompanyDetail(session.apiBaseUrl, companyId)
                .onSuccess { payload ->
                    companyName = payload.company.name
                    setChromeTitle(companyName.ifBlank { getString(R.string.companies_title) })
                    binding.textCompanyName.text = payload.company.name

                    // Text that is empty or only whitespace hides the about view entirely instead
                    // of leaving a blank gap.
                    val aboutText = payload.company.about.trim()
                    binding.textCompanyAbout.visibility =
                        if (aboutText.isNotBlank()) View.VISIBLE else View.GONE
                    binding.textCompanyAbout.text = aboutText

                    // An empty address shows a dash and an empty contact shows a fallback string,
                    // so neither row is left blank.
                    binding.textCompanyAddress.text = payload.company.address.ifBlank { "—" }
                    binding.textCompanyContact.text = payload.company.contact.ifBlank {
                        getString(R.string.companies_contact_unavailable)
                    }
                    // The count comes from the company record, not from routes.size, so it can
                    // differ from the number of listed rows.
                    binding.textCompanyRouteCount.text = getString(
                        R.string.companies_route_count,
                        payload.company.routeCount,
                    )

                    // Every row gets the fetched company name, which the click handler passes on
                    // as EXTRA_COMPANY.
                    adapter.submit(
                        payload.routes.map { row -> row.toTripRouteRow(payload.company.name) },
                    )
                    binding.scrollCompanyDetail.visibility = View.VISIBLE
                    binding.textCompanyRoutesEmpty.visibility =
                        if (payload.routes.isEmpty()) View.VISIBLE else View.GONE
                }
                .onFailure {
                    // On failure the screen stays empty apart from the toast, and nothing retries
                    // the request.
                    binding.scrollCompanyDetail.visibility = View.GONE
                    binding.textCompanyRoutesEmpty.visibility = View.GONE
                    AppToast.show(this@CompanyDetailActivity, ToastStyle.Error, R.string.companies_load_failed)
                }
            // Keep the loader visible for at least 600 ms to avoid flicker.
            LoaderMinDuration.awaitRemaining(loaderStartedAt, LoaderMinDuration.ACTIVITY_MS)
            // This runs after either branch, so the overlay is always dismissed once the minimum
            // time has passed.
            loadingOverlay.hide()
        }
    }

    /**
     * A null label becomes an empty string because the adapter's row type expects a non-null
     * label.
     */
    private fun CompanyRouteRow.toTripRouteRow(company: String): TripRouteRow =
        TripRouteRow(
            id = id,
            origin = origin,
            destination = destination,
            routeLabel = label.orEmpty(),
            companyName = company,
            stopCount = stopCount,
        )
}
