/*
 * Shows a diagnostics screen of local app state (API base URL, app version, installation key,
 * token expiry, network, Mercure connection and messages, cached effective settings, storage and
 * local order count) and of backend health. Local values are read and drawn synchronously by
 * renderLocal, while refreshAll fetches health and effective settings in a coroutine and then
 * redraws. Three listener lambdas, registered in onStart and removed in onStop, redraw single
 * sections when the shared notification, message log and settings sync objects report changes.
 * Section header check marks come from lastHealthOk, a fresh network snapshot and the live Mercure
 * flag. Every asynchronous write first checks that the activity is not finishing or destroyed and
 * that binding has been inflated.
 */
package com.sysanex.ui.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.BuildConfig
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.data.OrderDatabase
import com.sysanex.databinding.ContentSystemStatusBinding
import com.sysanex.databinding.IncludeStatusSectionHeaderBinding
import com.sysanex.databinding.ItemStatusKvRowBinding
import com.sysanex.diagnostics.InstallMetricsStore
import com.sysanex.diagnostics.InstallationStore
import com.sysanex.network.SysanexApi
import com.sysanex.network.NetworkConnectionSnapshot
import com.sysanex.network.model.HealthStatusDto
import com.sysanex.realtime.CustomerNotificationManager
import com.sysanex.realtime.MercureReceivedMessageLog
import com.sysanex.settings.EffectiveSettingsJson
import com.sysanex.settings.EffectiveSettingsSync
import com.sysanex.settings.JwtExpiryParser
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.ToastStyle
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SystemStatusActivity : CustomerChromeActivity() {
    private lateinit var binding: ContentSystemStatusBinding
    private val api = SysanexApi.shared
    /**
     * Set at the start of refreshAll and cleared in its finally block, so a menu tap during a
     * running refresh is ignored instead of starting a second request pair.
     */
    private var refreshInFlight = false
    /**
     * Health is only known after a network round trip, so its outcome is kept here for
     * updateSectionChecks; it starts false, which keeps the API check mark hidden until the first
     * successful health fetch.
     */
    private var lastHealthOk = false

    /**
     * Held as vals so the same lambda instance is passed to both the add and the remove calls;
     * each hops to the UI thread with runOnUiThread and skips drawing when the activity is going
     * away or binding is not inflated yet.
     */
    private val mercureStatusListener: () -> Unit = {
        runOnUiThread {
            if (!isFinishing && !isDestroyed && ::binding.isInitialized) {
                renderMercure()
                updateSectionChecks()
            }
        }
    }

    /**
     * Only the message list is redrawn here; the section check marks do not depend on received
     * messages.
     */
    private val mercureReceivedListener: () -> Unit = {
        runOnUiThread {
            if (!isFinishing && !isDestroyed && ::binding.isInitialized) {
                renderMercureMessages()
            }
        }
    }

    private val settingsChangedListener: () -> Unit = {
        runOnUiThread {
            if (!isFinishing && !isDestroyed && ::binding.isInitialized) {
                renderGlobalSettings()
            }
        }
    }

    /**
     * The visibility check runs before any view setup, so a finished-early instance never inflates
     * binding; that is why other paths test binding.isInitialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!CustomerSettings.isSystemStatusVisible(this)) {
            finish()
            return
        }
        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.settings_system_status)
        // Only the toolbar refresh passes showSettingsToast = true, so the success toast appears
        // for manual refreshes and not for the automatic one at creation.
        setupChromeMenu(R.menu.menu_system_status) { item ->
            if (item.itemId == R.id.action_refresh) {
                refreshAll(showSettingsToast = true)
                true
            } else {
                false
            }
        }
        binding = setChromeContent(ContentSystemStatusBinding::inflate)
        bindSectionTitles()
        bindStaticLabels()
        renderLocal()
        // This first refresh runs while progressInitial is still visible, so refreshAll shows the
        // initial loader instead of the overlay.
        refreshAll()
    }

    override fun onStart() {
        super.onStart()
        // Repeated here so the screen also closes when it becomes visible again with system status
        // switched off, not only at creation.
        if (!CustomerSettings.isSystemStatusVisible(this)) {
            finish()
            return
        }
        CustomerNotificationManager.addStatusListener(mercureStatusListener)
        MercureReceivedMessageLog.addListener(mercureReceivedListener)
        EffectiveSettingsSync.addListener(settingsChangedListener)
        if (::binding.isInitialized) {
            renderLocal()
        }
    }

    /**
     * Removing the same lambdas that onStart added keeps the shared objects from calling into this
     * activity while it is stopped.
     */
    override fun onStop() {
        CustomerNotificationManager.removeStatusListener(mercureStatusListener)
        MercureReceivedMessageLog.removeListener(mercureReceivedListener)
        EffectiveSettingsSync.removeListener(settingsChangedListener)
        super.onStop()
    }

    /**
     * Network, Mercure, token and storage values are re-read whenever the screen returns to the
     * foreground; no network request is made here.
     */
    override fun onResume() {
        super.onResume()
        if (::binding.isInitialized) {
            renderLocal()
        }
    }

    private fun bindSectionTitles() {
        binding.headerApi.statusSectionTitle.setText(R.string.system_status_section_api)
        binding.headerVersions.statusSectionTitle.setText(R.string.system_status_section_versions)
        binding.headerNetwork.statusSectionTitle.setText(R.string.system_status_section_network)
        binding.headerMercure.statusSectionTitle.setText(R.string.system_status_section_mercure)
        binding.headerMemory.statusSectionTitle.setText(R.string.system_status_section_memory)
    }

    private fun bindStaticLabels() {
        bindRow(binding.rowApiBase, R.string.system_status_api_base)
        bindRow(binding.rowHealthStatus, R.string.system_status_health_status)
        bindRow(binding.rowHealthLatency, R.string.system_status_health_latency)
        bindRow(binding.rowAppVersion, R.string.system_status_app_version)
        bindRow(binding.rowInstallKey, R.string.system_status_install_key)
        bindRow(binding.rowFirstLaunch, R.string.system_status_first_launch)
        bindRow(binding.rowBackendVersion, R.string.system_status_backend_version)
        bindRow(binding.rowBackendBuild, R.string.system_status_backend_build)
        bindRow(binding.rowToken, R.string.system_status_token_value)
        bindRow(binding.rowTokenExpiry, R.string.system_status_token_expiry)
        bindRow(binding.rowNetworkOnline, R.string.system_status_network_status)
        bindRow(binding.rowNetworkTransport, R.string.system_status_network_transport)
        bindRow(binding.rowNetworkBandwidth, R.string.system_status_network_bandwidth)
        bindRow(binding.rowNetworkMetered, R.string.system_status_network_metered)
        bindRow(binding.rowMercureConnected, R.string.system_status_mercure_status)
        bindRow(binding.rowMercureTopics, R.string.system_status_mercure_topics)
        bindRow(binding.rowLocalOrders, R.string.system_status_memory_local_orders)
        bindRow(binding.rowStorageUsed, R.string.system_status_memory_storage_used)
        bindRow(binding.rowStorageFree, R.string.system_status_memory_storage_free)
    }

    private fun bindRow(row: ItemStatusKvRowBinding, labelRes: Int) {
        row.statusKvLabel.setText(labelRes)
    }

    private fun setValue(row: ItemStatusKvRowBinding, value: CharSequence) {
        row.statusKvValue.text = value
    }

    private fun setSectionOk(
        header: IncludeStatusSectionHeaderBinding,
        ok: Boolean,
    ) {
        header.statusSectionOk.isVisible = ok
    }

    /**
     * Versions and Memory are always marked ok, while the network check captures a fresh snapshot
     * on every call rather than reusing the one drawn by renderNetwork.
     */
    private fun updateSectionChecks() {
        setSectionOk(binding.headerApi, lastHealthOk)
        setSectionOk(binding.headerNetwork, NetworkConnectionSnapshot.capture(this).online)
        setSectionOk(binding.headerMercure, CustomerNotificationManager.isLiveConnected)
        setSectionOk(binding.headerVersions, true)
        setSectionOk(binding.headerMemory, true)
    }

    /**
     * Health and settings requests run one after the other, each bounded by NETWORK_TIMEOUT_MS, so
     * a refresh can take up to about 24 seconds; a timeout becomes a Result.failure so
     * renderHealth takes its failure branch.
     */
    private fun refreshAll(showSettingsToast: Boolean = false) {
        if (refreshInFlight || !::binding.isInitialized) return
        refreshInFlight = true
        // The initial loader covers the first refresh; later ones show the refresh overlay.
        binding.overlayRefresh.isVisible = !binding.progressInitial.isVisible
        // Disabled for the duration of the request and re-enabled in the finally block, together
        // with the refreshInFlight flag.
        chromeBinding.toolbar.menu.findItem(R.id.action_refresh)?.isEnabled = false
        // Local rows are redrawn before the network calls so they are current while the overlay is
        // shown.
        renderLocal()
        // The base URL is read once here, so a change made during the request does not affect
        // which server is queried.
        val url = CustomerSettings.read(this).apiBaseUrl
        lifecycleScope.launch {
            try {
                val healthResult =
                    withTimeoutOrNull(NETWORK_TIMEOUT_MS) {
                        api.fetchHealth(url)
                    } ?: Result.failure(IllegalStateException("health timeout"))
                val settingsResult =
                    withTimeoutOrNull(NETWORK_TIMEOUT_MS) {
                        EffectiveSettingsSync.refresh(
                            this@SystemStatusActivity,
                            source = EffectiveSettingsSync.Source.MANUAL,
                        )
                    } ?: Result.failure(IllegalStateException("settings timeout"))
                // The coroutine may resume after the activity has started finishing, so views are
                // touched only while it is still alive.
                if (!isFinishing && !isDestroyed && ::binding.isInitialized) {
                    renderHealth(healthResult)
                    renderGlobalSettings()
                    renderMemory()
                    updateSectionChecks()
                    // The toast depends only on the settings result; a failed health check does
                    // not suppress it.
                    if (showSettingsToast && settingsResult.isSuccess) {
                        AppToast.show(
                            this@SystemStatusActivity,
                            ToastStyle.Success,
                            R.string.settings_global_refreshed,
                        )
                    }
                }
            } finally {
                // The finally block also runs when lifecycleScope cancels the coroutine, so
                // refreshInFlight is always reset even if the views are no longer updated.
                if (!isFinishing && !isDestroyed && ::binding.isInitialized) {
                    hideLoaders()
                    chromeBinding.toolbar.menu.findItem(R.id.action_refresh)?.isEnabled = true
                }
                refreshInFlight = false
            }
        }
    }

    /**
     * Once progressInitial is hidden here it stays hidden, which is what makes later refreshes
     * show overlayRefresh instead.
     */
    private fun hideLoaders() {
        binding.progressInitial.stopAnimators()
        binding.progressInitial.isVisible = false
        binding.progressRefresh.stopAnimators()
        binding.overlayRefresh.isVisible = false
    }

    /**
     * Draws every section that does not need a server response; health rows are left as they were
     * until refreshAll finishes.
     */
    private fun renderLocal() {
        val session = CustomerSettings.read(this)
        binding.rowApiBase.statusKvValue.text = session.apiBaseUrl.ifBlank { "—" }
        binding.rowAppVersion.statusKvValue.text = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        renderInstallation()
        renderToken(session.bearerToken)
        renderNetwork()
        renderMercure()
        renderMercureMessages()
        renderGlobalSettings()
        renderMemory()
        updateSectionChecks()
    }

    /**
     * Storage figures are refreshed and read synchronously, while the order count is queried in a
     * coroutine; any exception from the database yields a count of 0.
     */
    private fun renderMemory() {
        InstallMetricsStore.refreshStorage(this)
        val snap = InstallMetricsStore.snapshot(this)
        setValue(binding.rowStorageUsed, formatBytes(snap.storageUsedBytes))
        setValue(binding.rowStorageFree, formatBytes(snap.storageFreeBytes))
        lifecycleScope.launch {
            val count =
                runCatching { OrderDatabase.get().orderDao().count() }
                    .getOrDefault(0)
            if (!isFinishing && !isDestroyed && ::binding.isInitialized) {
                setValue(binding.rowLocalOrders, count.toString())
            }
        }
    }

    /**
     * Thresholds step by 1024: 1023 gives "1023 B", 1536 gives "1.5 KB" and 5368709120 gives "5.00
     * GB"; Locale.US keeps a dot as decimal separator on every device, and negative values fall
     * into the bytes branch.
     */
    private fun formatBytes(bytes: Long): String =
        when {
            bytes < BYTES_PER_KIB -> "$bytes B"
            bytes < BYTES_PER_KIB * BYTES_PER_KIB ->
                String.format(java.util.Locale.US, "%.1f KB", bytes / 1024.0)
            bytes < BYTES_PER_KIB * BYTES_PER_KIB * BYTES_PER_KIB ->
                String.format(java.util.Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
            else ->
                String.format(java.util.Locale.US, "%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0))
        }

    /**
     * A first-launch time of zero or below is shown with the generic unknown text instead of being
     * formatted as the epoch.
     */
    private fun renderInstallation() {
        val installation = InstallationStore.ensure(this)
        setValue(binding.rowInstallKey, installation.installKey)
        val firstLaunch =
            if (installation.firstLaunchAtEpochMs <= 0L) {
                getString(R.string.system_status_token_unknown)
            } else {
                formatFetchedAt(installation.firstLaunchAtEpochMs)
            }
        setValue(binding.rowFirstLaunch, firstLaunch)
    }

    /**
     * A blank token fills both rows with the none text; otherwise a null expiry from the parser
     * shows unknown, and a known expiry is formatted with medium time, so seconds appear, unlike
     * formatFetchedAt.
     */
    private fun renderToken(token: String) {
        if (token.isBlank()) {
            setValue(binding.rowToken, getString(R.string.system_status_token_none))
            setValue(binding.rowTokenExpiry, getString(R.string.system_status_token_none))
            return
        }
        setValue(binding.rowToken, JwtExpiryParser.truncateToken(token))
        val expiryEpoch = JwtExpiryParser.expiryEpochMs(token)
        val expiryText =
            if (expiryEpoch == null) {
                getString(R.string.system_status_token_unknown)
            } else {
                DateFormat
                    .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
                    .format(Date(expiryEpoch))
            }
        setValue(binding.rowTokenExpiry, expiryText)
    }

    private fun renderNetwork() {
        val snap = NetworkConnectionSnapshot.capture(this)
        setValue(
            binding.rowNetworkOnline,
            when {
                snap.online -> getString(R.string.system_status_network_online)
                else -> getString(R.string.system_status_network_offline)
            },
        )
        setValue(binding.rowNetworkTransport, snap.transport)
        setValue(
            binding.rowNetworkBandwidth,
            when {
                // Unknown is shown only when both directions are zero or less; for example 0 down
                // and 500 up still prints the kbps text with a 0.
                snap.downstreamKbps <= 0 && snap.upstreamKbps <= 0 ->
                    getString(R.string.system_status_token_unknown)
                else ->
                    getString(
                        R.string.system_status_network_bandwidth_kbps,
                        snap.downstreamKbps,
                        snap.upstreamKbps,
                    )
            },
        )
        setValue(
            binding.rowNetworkMetered,
            when {
                snap.metered -> getString(R.string.system_status_network_metered)
                else -> getString(R.string.system_status_network_unmetered)
            },
        )
    }

    private fun renderMercure() {
        val connected = CustomerNotificationManager.isLiveConnected
        setValue(
            binding.rowMercureConnected,
            if (connected) {
                getString(R.string.system_status_mercure_connected)
            } else {
                getString(R.string.system_status_mercure_disconnected)
            },
        )
        // Topics are shown one per line in a single value cell.
        val topics = CustomerNotificationManager.activeTopics
        setValue(
            binding.rowMercureTopics,
            if (topics.isEmpty()) {
                getString(R.string.system_status_mercure_no_topics)
            } else {
                topics.joinToString("\n")
            },
        )
    }

    /**
     * The container is cleared and rebuilt on every call, so repeated listener calls never
     * duplicate rows; at most MERCURE_MESSAGE_PREVIEW_LIMIT entries are taken from the front of
     * the snapshot.
     */
    private fun renderMercureMessages() {
        binding.containerMercureMessages.removeAllViews()
        val entries = MercureReceivedMessageLog.snapshot().take(MERCURE_MESSAGE_PREVIEW_LIMIT)
        if (entries.isEmpty()) {
            binding.textMercureMessagesEmpty.isVisible = true
            return
        }
        binding.textMercureMessagesEmpty.isVisible = false
        val inflater = LayoutInflater.from(this)
        entries.forEach { entry ->
            val row = ItemStatusKvRowBinding.inflate(inflater, binding.containerMercureMessages, true)
            // Blank parts are dropped before joining, so event "update" with an empty title gives
            // "update", and when both are blank the label falls back to the receive time.
            val titleLine =
                listOf(entry.event, entry.title)
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
            row.statusKvLabel.text =
                if (titleLine.isBlank()) {
                    formatFetchedAt(entry.receivedAtMs)
                } else {
                    titleLine
                }
            // The value falls back to rawPreview when the message body is blank.
            row.statusKvValue.text = entry.body.ifBlank { entry.rawPreview }
            row.statusKvValue.gravity = Gravity.END
        }
    }

    /**
     * Like the message list, rows are removed and inflated again on each call; the status line is
     * set before the empty check, so it is updated even when there are no rows.
     */
    private fun renderGlobalSettings() {
        binding.containerGlobalSettings.removeAllViews()
        val root = CustomerSettings.getCachedEffectiveSettingsJson(this)
        val rows = EffectiveSettingsJson.flatten(root)
        val fetchedAt = CustomerSettings.getEffectiveSettingsFetchedAtMs(this)
        binding.textGlobalSettingsStatus.text =
            if (fetchedAt <= 0L) {
                getString(R.string.settings_global_not_loaded)
            } else {
                getString(R.string.settings_global_updated, formatFetchedAt(fetchedAt))
            }
        if (rows.isEmpty()) {
            binding.textGlobalSettingsEmpty.isVisible = true
            return
        }
        binding.textGlobalSettingsEmpty.isVisible = false
        val inflater = LayoutInflater.from(this)
        rows.forEach { (key, value) ->
            val row = ItemStatusKvRowBinding.inflate(inflater, binding.containerGlobalSettings, true)
            row.statusKvLabel.text = key
            row.statusKvValue.text = value
            row.statusKvValue.gravity = Gravity.END
        }
    }

    /**
     * Uses the device default locale, medium date and short time, for fetch times, first launch
     * and message receive times.
     */
    private fun formatFetchedAt(epochMs: Long): String =
        DateFormat
            .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
            .format(Date(epochMs))

    /**
     * Exactly one of the two branches runs, and each sets lastHealthOk before the rows so
     * updateSectionChecks, called afterwards in refreshAll, sees the new value.
     */
    private fun renderHealth(result: Result<Pair<HealthStatusDto, Long>>) {
        result.onSuccess { (health, latencyMs) ->
            lastHealthOk = true
            binding.rowHealthStatus.statusKvValue.text = health.status.ifBlank { "—" }
            binding.rowHealthLatency.statusKvValue.text =
                getString(R.string.system_status_health_latency_ms, latencyMs.toInt())
            binding.rowBackendVersion.statusKvValue.text = health.version.ifBlank { "—" }
            binding.rowBackendBuild.statusKvValue.text = health.createdAt.ifBlank { "—" }
        }
        result.onFailure {
            lastHealthOk = false
            binding.rowHealthStatus.statusKvValue.text =
                getString(R.string.system_status_health_unreachable)
            binding.rowHealthLatency.statusKvValue.text = "—"
            binding.rowBackendVersion.statusKvValue.text =
                getString(R.string.system_status_token_unknown)
            binding.rowBackendBuild.statusKvValue.text = "—"
        }
    }

    companion object {
        /**
         * Used only for the size thresholds in formatBytes; the divisions there use the literal
         * 1024.0.
         */
        private const val BYTES_PER_KIB: Long = 1024L
        private const val MERCURE_MESSAGE_PREVIEW_LIMIT: Int = 20

        /**
         * Applied separately to the health request and to the settings refresh, not to the pair
         * together.
         */
        private const val NETWORK_TIMEOUT_MS: Long = 12_000L
    }
}
