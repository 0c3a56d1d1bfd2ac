/*
 * Shows a list of announcements fetched from the API, with chips that narrow it by announcement
 * type. onCreate sets up the chrome, the empty-state view and the recycler, then calls loadNews,
 * which fetches in lifecycleScope behind a loading overlay. On success the full list is stored in
 * allItems, the chips are rebuilt from the distinct types, and applyFilter sends the matching
 * subset to the adapter. selectedType is shared by the chip click handlers and applyFilter.
 */
package com.sysanex.ui.news

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentNewsBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.AnnouncementItem
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.common.ToastStyle
import kotlinx.coroutines.launch

class NewsActivity : CustomerChromeActivity() {

    private lateinit var binding: ContentNewsBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    private val api = SysanexApi.shared
    private val adapter = NewsAdapter()
    /**
     * Unfiltered result of the last load, so a chip change filters in memory without a new
     * request; emptied on failure.
     */
    private var allItems: List<AnnouncementItem> = emptyList()
    /**
     * Null means no type filter, which is what the "all" chip sets.
     */
    private var selectedType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.news_title)
        binding = setChromeContent(ContentNewsBinding::inflate)
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)
        binding.layoutNewsEmpty.imageEmptyIcon.setImageResource(R.drawable.ic_nav_news)
        binding.layoutNewsEmpty.textEmptyMessage.text = getString(R.string.news_empty)
        binding.layoutNewsEmpty.root.setPadding(24, 32, 24, 32)

        binding.recyclerNews.layoutManager = LinearLayoutManager(this)
        binding.recyclerNews.adapter = adapter
        loadNews()
    }

    private fun loadNews() {
        val loaderStartMs = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.news_loading))
        // All content views stay hidden while the overlay is up; the success or failure branch
        // decides which one becomes visible.
        binding.layoutNewsLoading.visibility = View.GONE
        binding.layoutNewsEmpty.root.visibility = View.GONE
        binding.recyclerNews.visibility = View.GONE

        lifecycleScope.launch {
            val settings = CustomerSettings.read(this@NewsActivity)
            val result = api.listAnnouncements(settings.apiBaseUrl)
            result.fold(
                onSuccess = { items ->
                    allItems = items
                    setupFilterChips(items)
                    applyFilter()
                },
                onFailure = {
                    allItems = emptyList()
                    binding.chipGroupNewsFilter.removeAllViews()
                    adapter.submit(emptyList())
                    binding.layoutNewsEmpty.root.visibility = View.VISIBLE
                    binding.recyclerNews.visibility = View.GONE
                    AppToast.show(this@NewsActivity, ToastStyle.Error, R.string.news_load_failed)
                },
            )
            // Keep the loader on screen for at least 600 ms
            LoaderMinDuration.awaitRemaining(loaderStartMs, LoaderMinDuration.ACTIVITY_MS)
            // Runs after either branch, only once the minimum wait has passed.
            loadingOverlay.hide()
        }
    }

    private fun setupFilterChips(items: List<AnnouncementItem>) {
        // Clearing first stops chips from a previous build from piling up.
        binding.chipGroupNewsFilter.removeAllViews()
        // The "all" chip carries a null type, so it is checked while selectedType is null.
        addFilterChip(getString(R.string.news_filter_all), null)
        items
            .mapNotNull { item ->
                val type = item.type
                // Items with a blank type get no chip and show only under "all".
                if (type.isBlank()) return@mapNotNull null
                // For example, type "system_update" with a blank typeLabel gives the label "system
                // update".
                val label = item.typeLabel.ifBlank { item.type.replace('_', ' ') }
                type to label
            }
            .distinctBy { it.first }
            .sortedBy { it.second.lowercase() }
            .forEach { (type, label) -> addFilterChip(label, type) }
    }

    private fun addFilterChip(label: String, type: String?) {
        Chip(this).apply {
            text = label
            isCheckable = true
            // Checked state is set only when the chip is built, from the current selectedType.
            isChecked = selectedType == type
            setOnClickListener {
                selectedType = type
                applyFilter()
            }
        }.also { binding.chipGroupNewsFilter.addView(it) }
    }

    private fun applyFilter() {
        // A null or blank selection shows every item.
        val filtered = if (selectedType.isNullOrBlank()) {
            allItems
        } else {
            allItems.filter { it.type == selectedType }
        }
        adapter.submit(filtered)
        val isEmpty = filtered.isEmpty()
        // The empty view and the list are shown in turn, so exactly one of them is visible.
        binding.layoutNewsEmpty.root.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.recyclerNews.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
