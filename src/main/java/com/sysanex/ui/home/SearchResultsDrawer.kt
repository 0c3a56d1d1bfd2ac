/*
 * Drives an end-side drawer that lists trip search results. A search begins with showLoading,
 * which shows the panels, the spinner and the shimmer placeholders and then opens the drawer;
 * showResults or showError later swaps that loading state for the list, the empty text or the
 * error. Closing goes through hide, while onDrawerClosed clears the content and also hides the
 * outer drawer panel. Every method changes Android views, so calls belong on the main thread.
 */
package com.sysanex.ui.home

import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.R
import com.sysanex.databinding.DrawerSearchResultsBinding
import com.sysanex.network.model.SearchTripRow
import com.sysanex.ui.common.CustomerScreenHelper
import com.sysanex.ui.common.ShimmerAdapter
import com.sysanex.ui.search.SearchTripAdapter

/** Search results shown in the end drawer. */
class SearchResultsDrawer(
    private val drawerLayout: DrawerLayout,
    private val drawerPanel: View,
    private val panel: View,
    private val binding: DrawerSearchResultsBinding,
    private val onTripClick: (SearchTripRow) -> Unit,
    private val onSeeAllClick: () -> Unit,
    private val onBeforeOpen: () -> Unit,
) {
    private val tripAdapter = SearchTripAdapter(onTripClick)
    private val shimmerAdapter =
        ShimmerAdapter(
            R.layout.item_search_trip_shimmer,
            3,
        )

    init {
        val title = panel.context.getString(R.string.home_results_title)
        // The Close navigation calls hide, so the toolbar takes the same close path as callers do.
        CustomerScreenHelper.bindToolbar(
            binding.toolbarSearchResults,
            title,
            CustomerScreenHelper.Navigation.Close,
        ) { hide() }
        CustomerScreenHelper.bindContentInsets(
            binding.recyclerSearchResults,
            binding.buttonSearchResultsSeeAll,
        )
        binding.recyclerSearchResults.layoutManager = LinearLayoutManager(panel.context)
        binding.recyclerSearchResults.adapter = tripAdapter
        binding.recyclerSearchResultsShimmer.layoutManager = LinearLayoutManager(panel.context)
        binding.recyclerSearchResultsShimmer.adapter = shimmerAdapter
        binding.buttonSearchResultsSeeAll.setOnClickListener { onSeeAllClick() }
    }

    fun showLoading(routeLabel: String) {
        // onBeforeOpen runs before any view is changed, so the caller can act before the drawer
        // content appears.
        onBeforeOpen()
        // Both containers are shown again here because dismissContent and onDrawerClosed set them
        // to GONE.
        drawerPanel.visibility = View.VISIBLE
        panel.visibility = View.VISIBLE
        binding.textSearchResultsRoute.text = routeLabel
        binding.layoutSearchResultsLoading.isVisible = true
        binding.progressSearchResults.isVisible = true
        binding.progressSearchResults.startAnimators()
        binding.recyclerSearchResultsShimmer.isVisible = true
        binding.textSearchResultsEmpty.isVisible = false
        binding.recyclerSearchResults.isVisible = false
        binding.buttonSearchResultsSeeAll.isVisible = false
        // The open is posted so that it runs on a later main-thread pass, after these visibility
        // changes. The isDrawerOpen check stops a repeated search from reopening a drawer that is
        // already open.
        drawerLayout.post {
            if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.openDrawer(Gravity.END, true)
            }
        }
    }

    fun showResults(
        routeLabel: String,
        trips: List<SearchTripRow>,
        showSeeAll: Boolean,
    ) {
        // Stops the animators started in showLoading, since the spinner is hidden next.
        binding.progressSearchResults.stopAnimators()
        binding.layoutSearchResultsLoading.isVisible = false
        binding.textSearchResultsRoute.text = routeLabel
        tripAdapter.submit(trips)
        binding.textSearchResultsEmpty.isVisible = trips.isEmpty()
        binding.recyclerSearchResults.isVisible = trips.isNotEmpty()
        // See-all needs both the flag and at least one trip, so showSeeAll true with an empty list
        // keeps it hidden.
        binding.buttonSearchResultsSeeAll.isVisible = showSeeAll && trips.isNotEmpty()
    }

    /**
     * The empty-text view doubles as the error state; the route label and the adapter's rows are
     * left unchanged.
     */
    fun showError() {
        binding.progressSearchResults.stopAnimators()
        binding.layoutSearchResultsLoading.isVisible = false
        binding.recyclerSearchResults.isVisible = false
        binding.textSearchResultsEmpty.isVisible = true
        binding.buttonSearchResultsSeeAll.isVisible = false
    }

    fun hide() {
        // When the drawer is open, this branch clears nothing itself and leaves that to
        // onDrawerClosed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            dismissContent()
        }
    }

    /**
     * Hides only the inner panel; drawerPanel stays visible until onDrawerClosed runs.
     */
    fun dismissContent() {
        panel.visibility = View.GONE
        binding.progressSearchResults.stopAnimators()
        binding.layoutSearchResultsLoading.isVisible = false
        binding.recyclerSearchResults.isVisible = false
    }

    /**
     * Both must hold, so this is false during loading until the posted open has run.
     */
    val isVisible: Boolean get() =
        panel.visibility == View.VISIBLE && drawerLayout.isDrawerOpen(Gravity.END)

    fun onDrawerClosed() {
        dismissContent()
        drawerPanel.visibility = View.GONE
    }
}
