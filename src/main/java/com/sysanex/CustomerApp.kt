/*
 * Sets up process-wide services when the app process starts. Crash handling, install metrics,
 * locale and client identity come first; identity fixes the device headers and Accept-Language
 * used for API calls and publishes a start payload. The osmdroid map cache, network monitoring and
 * the order database are set up next. Location reporting is tied to whether the process is in the
 * foreground. Two coroutines then run on one shared scope: a loop that keeps notifications going
 * for logged-in users, and the start report.
 */
package com.sysanex

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.sysanex.data.OrderDatabase
import com.sysanex.diagnostics.AppStartReporter
import com.sysanex.diagnostics.CrashReporter
import com.sysanex.diagnostics.CustomerAppStartHolder
import com.sysanex.diagnostics.CustomerAppStartPayload
import com.sysanex.diagnostics.DeviceDiagnosticsCollector
import com.sysanex.diagnostics.DiagnosticsAppContext
import com.sysanex.diagnostics.InstallMetricsStore
import com.sysanex.diagnostics.InstallationStore
import com.sysanex.location.CustomerLocationReporter
import com.sysanex.net.NetworkStatusMonitor
import com.sysanex.network.ClientDeviceHeaderProvider
import com.sysanex.network.SysanexApi
import com.sysanex.permissions.CustomerPermissions
import com.sysanex.realtime.CustomerNotificationManager
import com.sysanex.settings.CustomerLocaleHelper
import com.sysanex.ui.common.ForegroundActivityTracker
import com.sysanex.ui.maintenance.MaintenancePresenter
import io.sentry.android.core.performance.AppStartMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration

class CustomerApp : Application() {
    /**
     * A SupervisorJob keeps a failure in one launched coroutine from cancelling the other.
     */
    private val sessionJob = SupervisorJob()
    /**
     * Dispatchers.Default keeps the loop and the start report off the main thread.
     */
    private val sessionScope = CoroutineScope(sessionJob + Dispatchers.Default)

    override fun onCreate() {
        // This is called before super.onCreate and paired with onApplicationPostCreate at the end,
        // so the measured span covers the whole of onCreate.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        DiagnosticsAppContext.install(this)
        // The handler is installed before the remaining setup steps, so they run with it in place.
        CrashReporter.installUncaughtHandler(this)
        InstallMetricsStore.init(this)
        InstallMetricsStore.recordLaunch(this)
        ForegroundActivityTracker.install(this)
        CustomerLocaleHelper.applyStoredLocale(this)
        // This runs after recordLaunch, so the metrics snapshot it takes is read after this launch
        // is recorded.
        bootstrapClientIdentity()

        Configuration.getInstance().userAgentValue = packageName
        // Tiles are stored under the app cache directory, at cacheDir/osmdroid/tiles.
        Configuration.getInstance().osmdroidBasePath = cacheDir.resolve("osmdroid")
        Configuration.getInstance().osmdroidTileCache = cacheDir.resolve("osmdroid").resolve("tiles")
        NetworkStatusMonitor.start(this)
        OrderDatabase.init(this)
        // Live location while the app is in the foreground; leaving it queues the last fix for the upload worker.
        val locationReporter = CustomerLocationReporter(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // Permission is checked again on every foreground start; without it the
                    // reporter stays idle until a later start.
                    if (CustomerPermissions.hasLocation(this@CustomerApp)) locationReporter.start()
                }

                // This is called on every background transition, whether or not start ran.
                override fun onStop(owner: LifecycleOwner) = locationReporter.stopForegroundReporting()
            },
        )
        MaintenancePresenter.install(this)
        // Periodically make sure the notification connection is running while a user is logged in.
        sessionScope.launch {
            while (isActive) {
                // The delay comes before the check, so the first check happens about 60 s after
                // launch and then once a minute.
                delay(SESSION_PING_INTERVAL_MS)
                if (CustomerSettings.isLoggedIn(this@CustomerApp)) {
                    CustomerNotificationManager.start(this@CustomerApp)
                }
            }
        }
        sessionScope.launch {
            AppStartReporter.reportUntilSuccess(this@CustomerApp)
        }
        AppStartMetrics.onApplicationPostCreate(this)
    }

    private fun bootstrapClientIdentity() {
        val install = InstallationStore.ensure(this)
        // A blank stored locale falls back to "en"; the same tag goes into the device headers and
        // Accept-Language.
        val locale = CustomerSettings.readAppLocale(this).ifBlank { "en" }
        val version = BuildConfig.VERSION_NAME
        ClientDeviceHeaderProvider.configure(
            ClientDeviceHeaderProvider.Snapshot(
                appVersion = version,
                appLocale = locale,
                deviceId = install.installKey,
            ),
        )
        SysanexApi.setAcceptLanguageTag(locale)
        val diagnosticsPayload = DeviceDiagnosticsCollector.collect(this)
        val metricsPayload = InstallMetricsStore.snapshot(this)
        CustomerAppStartHolder.publish(
            CustomerAppStartPayload(
                loggedIn = CustomerSettings.isLoggedIn(this),
                appName = CustomerAppStartPayload.DEFAULT_APP_NAME,
                appVersion = version,
                source = CustomerAppStartPayload.DEFAULT_SOURCE,
                deviceId = install.installKey,
                diagnostics = diagnosticsPayload,
                metrics = metricsPayload,
            ),
        )
    }

    companion object {
        /**
         * 60,000 ms equals one minute between session checks.
         */
        private const val SESSION_PING_INTERVAL_MS = 60_000L
    }
}
