package com.sysanex.ui.maintenance

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ActivityMaintenanceBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.MaintenanceGate
import com.sysanex.ui.common.CustomerActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Full-screen maintenance screen shown while [MaintenanceGate] is active.
 *
 * It finishes itself as soon as the gate reports inactive, either through the gate listener
 * or after a probe (periodic or via Retry). The back button is swallowed.
 */
class MaintenanceActivity : CustomerActivity() {

    companion object {
        const val EXTRA_MESSAGE = "maintenance_message"
        private const val POLL_INTERVAL_MS = 45_000L
    }

    private lateinit var binding: ActivityMaintenanceBinding
    private var pollJob: Job? = null
    private var probing = false

    override val showNetworkStatusBadge = false

    private val gateListener: (Boolean, String?) -> Unit = { active, message ->
        if (!active) {
            finish()
        } else if (!message.isNullOrBlank()) {
            binding.textMaintenanceMessage.text = message
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The intent extra takes priority over the gate's message; a blank result falls back to
        // the default string.
        val serverMessage = intent.getStringExtra(EXTRA_MESSAGE)
            ?: MaintenanceGate.message()
        binding.textMaintenanceMessage.text =
            serverMessage?.takeIf { it.isNotBlank() }
                ?: getString(R.string.maintenance_default_message)

        binding.buttonMaintenanceRetry.setOnClickListener { probeNow() }

        // Swallow back presses; this screen blocks the app while maintenance is active.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // No-op: the user must wait for maintenance to end (or tap Retry).
                }
            },
        )

        MaintenanceGate.addListener(gateListener)
        // Make sure the gate is active while this screen is shown.
        if (!MaintenanceGate.isActive()) {
            MaintenanceGate.enter(serverMessage)
        }
    }

    override fun onStart() {
        super.onStart()
        MaintenancePresenter.markScreenVisible(true)
        startPolling()
    }

    override fun onStop() {
        pollJob?.cancel()
        pollJob = null
        MaintenancePresenter.markScreenVisible(false)
        super.onStop()
    }

    override fun onDestroy() {
        // Removed in onDestroy rather than onStop, so the gate can still close this screen while
        // it is in the background.
        MaintenanceGate.removeListener(gateListener)
        super.onDestroy()
    }

    private fun startPolling() {
        // Cancels any earlier loop so repeated onStart calls never leave two loops running.
        pollJob?.cancel()
        pollJob = lifecycleScope.launch {
            while (isActive) {
                // The wait comes first, so the first automatic probe runs one full interval (45 s)
                // after onStart.
                delay(POLL_INTERVAL_MS)
                if (!isActive) break
                if (!probing) probeNow()
            }
        }
    }

    /**
     * Manually (or automatically) probe the backend, then close the screen if the gate
     * is no longer active.
     */
    private fun probeNow() {
        // Single-flight guard shared by Retry and the poll loop, so only one probe runs at a time
        // and a tap during a probe is ignored.
        if (probing) return
        probing = true
        binding.progressMaintenance.visibility = View.VISIBLE
        binding.buttonMaintenanceRetry.isEnabled = false
        lifecycleScope.launch {
            try {
                val baseUrl = CustomerSettings.read(this@MaintenanceActivity).apiBaseUrl
                // With a blank base URL the network call is skipped, but the gate is still checked
                // below.
                if (baseUrl.isNotBlank()) {
                    SysanexApi.shared.probeCustomerAvailability(baseUrl)
                }
                // The gate is read again after the probe instead of using the call's return value,
                // so the screen closes only if the gate itself is inactive.
                if (!MaintenanceGate.isActive()) finish()
            } finally {
                // Runs in finally so a thrown or cancelled probe still clears the flag; the views
                // are only reset when the screen is not closing.
                probing = false
                if (!isFinishing) {
                    binding.progressMaintenance.visibility = View.GONE
                    binding.buttonMaintenanceRetry.isEnabled = true
                }
            }
        }
    }
}
