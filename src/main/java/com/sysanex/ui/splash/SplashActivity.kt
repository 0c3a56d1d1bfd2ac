/*
 * Entry screen that loads customer settings, optionally refreshes them, and then routes to either
 * the maintenance screen or the main screen. Work runs in the activity's lifecycle scope: settings
 * are read on the IO dispatcher, then a logged-in user gets a time-limited settings sync and
 * notification start-up. The splash then waits out its minimum display time before choosing the
 * next screen from the maintenance gate, starting it with a fade and finishing itself.
 */
package com.sysanex.ui.splash

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.sysanex.CustomerSettings
import com.sysanex.databinding.ActivitySplashBinding
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.network.MaintenanceGate
import com.sysanex.realtime.CustomerNotificationManager
import com.sysanex.settings.EffectiveSettingsSync
import com.sysanex.ui.common.CustomerActivity
import com.sysanex.ui.common.CustomerEdgeToEdge
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.main.MainActivity
import com.sysanex.ui.maintenance.MaintenancePresenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class SplashActivity : CustomerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The api_source extra is installed before the task-root check, so it takes effect even
        // when this instance closes straight away.
        intent.getStringExtra("api_source")?.let { ApiSourceStore.install(ApiSource.fromArg(it)) }

        // If the splash was launched into an existing task rather than as its root, it closes
        // without inflating a layout or starting any work.
        if (!isTaskRoot) {
            finish()
            return
        }

        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        CustomerEdgeToEdge.applyToolbarInsets(binding.toolbarSpace)
        binding.progressSplash.startAnimators()

        val splashStartedAt = System.currentTimeMillis()
        lifecycleScope.launch {
            // Settings are loaded before the login check below, which reads from them.
            withContext(Dispatchers.IO) { CustomerSettings.read(this@SplashActivity) }
            if (CustomerSettings.isLoggedIn(this@SplashActivity)) {
                // Startup waits at most STARTUP_SYNC_TIMEOUT_MS for the refresh; on timeout the
                // block yields null and launch continues regardless.
                withTimeoutOrNull(STARTUP_SYNC_TIMEOUT_MS) {
                    EffectiveSettingsSync.refresh(
                        this@SplashActivity,
                        source = EffectiveSettingsSync.Source.STARTUP,
                    )
                }
                // Runs after the sync attempt whether it completed or timed out, and only for
                // logged-in users.
                CustomerNotificationManager.start(this@SplashActivity)
            }
            // Keep the splash visible for at least 1.5 seconds
            LoaderMinDuration.awaitRemaining(splashStartedAt, LoaderMinDuration.SPLASH_MS)

            // The gate is checked after the sync and the minimum wait, so any change those made is
            // seen here.
            val next = if (MaintenanceGate.isActive()) {
                MaintenancePresenter.buildIntent(this@SplashActivity)
            } else {
                Intent(this@SplashActivity, MainActivity::class.java)
            }
            startActivity(next)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    companion object {
        /**
         * Upper bound, in milliseconds, on how long startup waits for the settings refresh.
         */
        private const val STARTUP_SYNC_TIMEOUT_MS = 3_500L
    }
}
