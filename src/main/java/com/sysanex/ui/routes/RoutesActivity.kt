/*
 * Shows a searchable list of trip routes and opens a route's detail screen when a row is tapped.
 * onCreate wires the list and a debounced search box, then runs one load straight away. Each load
 * reads the API base URL from the settings, asks the API for routes matching the trimmed search
 * text, and fills the adapter or shows the empty-state text plus an error toast. A loading overlay
 * covers each load, and searchJob and loadJob hold the running coroutines so that a newer search
 * or load cancels the older one.
 */
package com.sysanex.ui.routes

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentRoutesBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.common.ToastStyle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoutesActivity : CustomerChromeActivity() {

    private lateinit var binding: ContentRoutesBinding
    /**
     * Attached in onCreate before the first loadRoutes call, which needs it to show the loader.
     */
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    private val api = SysanexApi.shared
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    /**
     * The lambda runs only when a row is tapped, and it copies the row's id, endpoints, company
     * name and company id into extras for the detail screen.
     */
    private val adapter = RoutesAdapter { route ->
        startActivity(
            Intent(this, RouteDetailActivity::class.java).apply {
                putExtra(RouteDetailActivity.EXTRA_ROUTE_ID, route.id)
                putExtra(RouteDetailActivity.EXTRA_ORIGIN, route.origin)
                putExtra(RouteDetailActivity.EXTRA_DESTINATION, route.destination)
                putExtra(RouteDetailActivity.EXTRA_COMPANY, route.companyName)
                putExtra(RouteDetailActivity.EXTRA_COMPANY_ID, route.companyId)
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.routes_title)
        // The content binding exists only after this call, so the list and search box can be set
        // up only from here on.
        binding = setChromeContent(ContentRoutesBinding::inflate)
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)
        binding.recyclerRoutes.layoutManager = LinearLayoutManager(this)
        binding.recyclerRoutes.adapter = adapter
        binding.editRoutesSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Each keystroke cancels the pending search and restarts the 300 ms wait, so
                    // only the last edit in a burst queries. A load already started is cancelled
                    // by the next one, so an older reply never replaces newer results.
                    searchJob?.cancel()
                    searchJob = lifecycleScope.launch {
                        // Debounce typing before querying.
                        delay(300)
                        loadRoutes(s?.toString()?.trim().orEmpty())
                    }
                }
            },
        )
        // Called with no argument, so it reads whatever is in the search box at this moment.
        loadRoutes()
    }

    /**
     * The default reads the search box each time it is called, so a call with no argument always
     * uses the current trimmed text.
     */
    fun loadRoutes(query: String = binding.editRoutesSearch.text?.toString()?.trim().orEmpty()) {
        val loadStartedAt = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.routes_loading))
        // Hides the empty-state text from the previous load while the new one runs.
        binding.textRoutesEmpty.visibility = View.GONE
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            val baseUrl = CustomerSettings.read(this@RoutesActivity).apiBaseUrl
            // A blank query is sent as null: typing "   " trims to "" and then becomes null, so
            // the API gets no query instead of an empty one.
            api.listTripRoutes(baseUrl, query.ifBlank { null })
                .onSuccess { page ->
                    adapter.submit(page.items)
                    binding.textRoutesEmpty.visibility =
                        if (page.items.isNotEmpty()) View.GONE else View.VISIBLE
                }.onFailure {
                    // Clears the rows on failure so that old results are not shown next to the
                    // error.
                    adapter.submit(emptyList())
                    binding.textRoutesEmpty.visibility = View.VISIBLE
                    AppToast.show(this@RoutesActivity, ToastStyle.Error, R.string.routes_load_failed)
                }
            // Keep the loader visible for at least 600 ms.
            LoaderMinDuration.awaitRemaining(loadStartedAt, LoaderMinDuration.ACTIVITY_MS)
            // Runs after either the success branch or the failure branch, once the minimum display
            // time has passed.
            loadingOverlay.hide()
        }
    }
}
