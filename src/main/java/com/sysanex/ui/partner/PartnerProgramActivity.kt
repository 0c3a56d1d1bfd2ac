/*
 * Shows and edits the signed-in customer's partner program enrollment. onCreate builds the screen,
 * wires the switch and save button, then calls loadStatus. loadStatus and savePreference each read
 * the stored session and call the API. On success they copy the returned enabled flag into both
 * the views and CustomerSettings, and applyEnabledUi keeps the points block, switch label and
 * referral line in step with that flag. A failed load hides the controls through showUnavailable,
 * while a failed save only shows an error toast.
 */
package com.sysanex.ui.partner

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentPartnerProgramBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.common.ToastStyle
import kotlinx.coroutines.launch

class PartnerProgramActivity : CustomerChromeActivity() {
    private lateinit var binding: ContentPartnerProgramBinding
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    private val api = SysanexApi.shared

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing and returning here skips all setup, so the lateinit fields stay unset and
        // loadStatus never runs.
        if (!CustomerSettings.isLoggedIn(this)) {
            finish()
            return
        }

        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.partner_program_title)

        binding = setChromeContent { inflater, parent, attach ->
            ContentPartnerProgramBinding.inflate(inflater, parent, attach)
        }
        // The overlay must exist before loadStatus calls show on it.
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)

        // Toggling only changes the UI locally; nothing reaches the server until the save button
        // is pressed.
        binding.switchPartnerProgram.setOnCheckedChangeListener { _, isChecked ->
            applyEnabledUi(isChecked)
        }

        binding.buttonPartnerSave.setOnClickListener {
            savePreference()
        }

        loadStatus()
    }

    private fun loadStatus() {
        // The start time lets awaitRemaining hold the overlay until the ACTIVITY_MS span measured
        // from this moment has passed.
        val loadingStartedAt = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.partner_loading))
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@PartnerProgramActivity)
            api.getPartnerProgram(session.apiBaseUrl, session.bearerToken)
                .onSuccess { status ->
                    // Detach the listener while syncing the switch to the server state
                    binding.switchPartnerProgram.setOnCheckedChangeListener(null)
                    // With no listener attached, this assignment updates nothing else.
                    // applyEnabledUi is then called explicitly once the listener is back in place.
                    binding.switchPartnerProgram.isChecked = status.enabled
                    binding.switchPartnerProgram.setOnCheckedChangeListener { _, isChecked ->
                        applyEnabledUi(isChecked)
                    }
                    applyEnabledUi(status.enabled)

                    binding.textPartnerPoints.text = status.pointsBalance.toString()
                    // Saves the server's value locally, so the stored flag matches what the server
                    // reported.
                    CustomerSettings.savePartnerProgramEnabled(this@PartnerProgramActivity, status.enabled)

                    // The referral line needs both conditions: an enabled status with a blank URL
                    // still hides it.
                    if (status.enabled && status.referralUrl.isNotBlank()) {
                        binding.textPartnerReferral.isVisible = true
                        binding.textPartnerReferral.text =
                            getString(R.string.partner_program_referral, status.referralUrl)
                    } else {
                        binding.textPartnerReferral.isVisible = false
                    }
                }
                .onFailure {
                    // There is no retry on this screen; after a failure the controls stay hidden
                    // until the activity is recreated.
                    showUnavailable()
                }

            // This runs after either outcome, so the overlay is hidden once the request completes.
            LoaderMinDuration.awaitRemaining(loadingStartedAt, LoaderMinDuration.ACTIVITY_MS)
            loadingOverlay.hide()
        }
    }

    private fun applyEnabledUi(enabled: Boolean) {
        binding.layoutPartnerPoints.isVisible = enabled
        binding.switchPartnerProgram.setText(
            if (enabled) R.string.partner_program_join
            else R.string.partner_program_enable,
        )
        // This only hides the referral line; showing it is left to the callers, which have the
        // URL.
        if (!enabled) {
            binding.textPartnerReferral.isVisible = false
        }
    }

    private fun showUnavailable() {
        // Records the program as disabled locally and hides and disables the switch and save
        // button, so no update can be sent from this state.
        CustomerSettings.savePartnerProgramEnabled(this, false)
        binding.textPartnerUnavailable.isVisible = true
        binding.layoutPartnerPoints.isVisible = false
        binding.switchPartnerProgram.isVisible = false
        binding.switchPartnerProgram.isEnabled = false
        binding.buttonPartnerSave.isVisible = false
        binding.buttonPartnerSave.isEnabled = false
        binding.textPartnerReferral.isVisible = false
    }

    private fun savePreference() {
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@PartnerProgramActivity)
            // The request sends the switch state as it is when the coroutine starts.
            val enabled = binding.switchPartnerProgram.isChecked
            api.updatePartnerProgram(session.apiBaseUrl, session.bearerToken, enabled)
                .onSuccess { status ->
                    CustomerSettings.savePartnerProgramEnabled(this@PartnerProgramActivity, status.enabled)
                    binding.textPartnerPoints.text = status.pointsBalance.toString()
                    // The listener is attached here, so this assignment triggers applyEnabledUi,
                    // which then runs again with the same value on the next line.
                    binding.switchPartnerProgram.isChecked = status.enabled
                    applyEnabledUi(status.enabled)
                    if (status.enabled && status.referralUrl.isNotBlank()) {
                        binding.textPartnerReferral.isVisible = true
                        binding.textPartnerReferral.text =
                            getString(R.string.partner_program_referral, status.referralUrl)
                    } else {
                        binding.textPartnerReferral.isVisible = false
                    }
                    AppToast.show(this@PartnerProgramActivity, ToastStyle.Success, R.string.partner_program_saved)
                    // RESULT_OK tells the caller that a save succeeded; a failed save leaves the
                    // result unchanged.
                    setResult(RESULT_OK)
                }
                .onFailure {
                    AppToast.show(this@PartnerProgramActivity, ToastStyle.Error, R.string.partner_program_save_failed)
                }
        }
    }
}
