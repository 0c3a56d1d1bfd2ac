/*
 * Shows the list of companies fetched from the API, and opens a detail screen for the tapped row.
 * onCreate sets up the chrome, attaches the loading overlay and wires the adapter before it calls
 * loadCompanies, which needs both lateinit fields set. loadCompanies reads the session's base URL
 * and requests the list inside lifecycleScope. It fills the adapter, or an empty list on failure,
 * and hides the overlay only after a minimum display time.
 */
package com.sysanex.ui.companies

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentCompaniesBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.common.ToastStyle
import kotlinx.coroutines.launch

/**
 * Browse registered companies — name, address, route count, tap → company details.
 */
class CompaniesActivity : CustomerChromeActivity() {

    private lateinit var binding: ContentCompaniesBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    private val api = SysanexApi.shared

    /**
     * Tapping a row passes the company's id and name to the detail screen as intent extras.
     */
    private val adapter = CompaniesAdapter { company ->
        startActivity(
            Intent(this, CompanyDetailActivity::class.java).apply {
                putExtra(CompanyDetailActivity.EXTRA_COMPANY_ID, company.id)
                putExtra(CompanyDetailActivity.EXTRA_COMPANY_NAME, company.name)
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.companies_title)
        binding = setChromeContent(ContentCompaniesBinding::inflate)
        // This must run before loadCompanies, which calls show on this overlay; reading the
        // lateinit field earlier would throw.
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)
        binding.recyclerCompanies.layoutManager = LinearLayoutManager(this)
        binding.recyclerCompanies.adapter = adapter
        loadCompanies()
    }

    private fun loadCompanies() {
        // The time is taken before the overlay appears, so the minimum-duration wait measures the
        // whole time the loader is visible.
        val loaderStartedAt = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.companies_loading))
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the steps below
        // do not run after that.
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@CompaniesActivity)
            val result = api.listPublicCompanies(session.apiBaseUrl)
            // A failed request shows an empty list and an error message.
            result.fold(
                onSuccess = { adapter.submit(it) },
                onFailure = {
                    adapter.submit(emptyList())
                    AppToast.show(this@CompaniesActivity, ToastStyle.Error, R.string.companies_load_failed)
                },
            )
            // Keep the loader visible for at least 600 ms to avoid flicker
            LoaderMinDuration.awaitRemaining(loaderStartedAt, LoaderMinDuration.ACTIVITY_MS)
            // This runs after both success and failure, because fold handles both cases before
            // this point.
            loadingOverlay.hide()
        }
    }
}
