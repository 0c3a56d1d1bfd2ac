/*
 * Shows the signed-in customer's profile form and saves it. The form is filled first from locally
 * stored settings, then refreshed from the server's profile while a loading overlay stays up for a
 * minimum time. Rows open a language picker, the password change screen and, when the flag allows
 * it, the partner program screen. Saving sends the trimmed full name and the chosen locale to the
 * server, then stores the new name locally. The picker, the server load and the save all read and
 * write the one selectedLocale field.
 */
package com.sysanex.ui.profile

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentProfileEditBinding
import com.sysanex.network.SysanexApi
import com.sysanex.settings.CustomerLocaleHelper
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.CustomerLoadingOverlay
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.common.ToastStyle
import com.sysanex.ui.partner.PartnerProgramActivity
import com.sysanex.ui.settings.LanguagePickerDialog
import kotlinx.coroutines.launch

class ProfileEditActivity : CustomerChromeActivity() {

    private lateinit var binding: ContentProfileEditBinding
    private val api = SysanexApi.shared
    private lateinit var loadingOverlay: CustomerLoadingOverlay.Handle
    /**
     * Replaced in onCreate by the stored app locale, and later by the picker or the server.
     * saveProfile compares it with the stored locale to choose between applying the locale and
     * finishing.
     */
    private var selectedLocale = "en"
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; the empty callback ignores any result.
     */
    private val partnerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.profile_edit_title)
        binding = setChromeContent(ContentProfileEditBinding::inflate)
        loadingOverlay = CustomerLoadingOverlay.attach(chromeBinding.chromeRoot)
        // Stored values fill the fields at once, so the form is not empty while the server request
        // runs.
        val session = CustomerSettings.read(this)
        selectedLocale = CustomerSettings.readAppLocale(this)
        binding.editUsername.setText(session.username)
        binding.editEmail.setText(session.email)
        binding.editFullName.setText(session.fullName)
        updateLanguageLabel()
        binding.rowLanguage.setOnClickListener {
            LanguagePickerDialog.show(this, false) { tag ->
                selectedLocale = tag
                updateLanguageLabel()
            }
        }
        binding.rowChangePassword.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }
        // The row and its divider are hidden together, and the click listener is attached only
        // when the flag is on.
        val partnerEnabled = CustomerSettings.readPartnerProgramEnabled(this)
        binding.rowPartnerProgram.isVisible = partnerEnabled
        binding.dividerPartnerProgram.isVisible = partnerEnabled
        if (partnerEnabled) {
            binding.rowPartnerProgram.setOnClickListener {
                partnerLauncher.launch(Intent(this, PartnerProgramActivity::class.java))
            }
        }
        binding.buttonSave.setOnClickListener { saveProfile() }
        // Taken just before the overlay is shown, so the minimum display time counts from that
        // moment.
        val startedAt = System.currentTimeMillis()
        loadingOverlay.show(getString(R.string.profile_loading))
        lifecycleScope.launch {
            val sessionNow = CustomerSettings.read(this@ProfileEditActivity)
            // With a blank token no request is made; a failed request leaves the stored values in
            // place.
            if (sessionNow.bearerToken.isNotBlank()) {
                api.getMe(sessionNow.apiBaseUrl, sessionNow.bearerToken)
                    .onSuccess { profile ->
                        binding.editUsername.setText(profile.username.ifBlank { sessionNow.username })
                        binding.editEmail.setText(profile.email.ifBlank { sessionNow.email })
                        binding.editFullName.setText(profile.fullName.ifBlank { sessionNow.fullName })
                        // A blank server locale leaves the stored locale selected.
                        val locale = profile.preferredLocale.trim()
                        if (locale.isNotBlank()) {
                            selectedLocale = locale
                            updateLanguageLabel()
                        }
                    }
            }
            // Keep the loader on screen for at least 600 ms to avoid flicker.
            LoaderMinDuration.awaitRemaining(startedAt, LoaderMinDuration.ACTIVITY_MS)
            // Runs whether the request succeeded, failed or was skipped.
            loadingOverlay.hide()
        }
    }

    private fun updateLanguageLabel() {
        binding.textLanguageValue.text =
            CustomerLocaleHelper.labelForTag(this, selectedLocale)
    }

    private fun saveProfile() {
        // Null text becomes an empty string, so the name sent is never null.
        val fullName = binding.editFullName.text?.toString()?.trim().orEmpty()
        // Computed at click time, before the request starts.
        val localeChanged = selectedLocale != CustomerSettings.readAppLocale(this)
        lifecycleScope.launch {
            val session = CustomerSettings.read(this@ProfileEditActivity)
            api.updateProfile(session.apiBaseUrl, session.bearerToken, fullName, selectedLocale)
                .onSuccess {
                    // Stores the session's email, not the email field's text, together with the
                    // trimmed name.
                    CustomerSettings.updateProfileFields(
                        this@ProfileEditActivity,
                        session.email,
                        fullName,
                    )
                    // When the locale changed, the activity stays open and the new locale is
                    // applied; otherwise it finishes after the toast.
                    if (localeChanged) {
                        AppToast.show(
                            this@ProfileEditActivity,
                            ToastStyle.Success,
                            R.string.profile_saved,
                        )
                        CustomerLocaleHelper.setAppLocale(this@ProfileEditActivity, selectedLocale)
                    } else {
                        AppToast.show(
                            this@ProfileEditActivity,
                            ToastStyle.Success,
                            R.string.profile_saved,
                        )
                        finish()
                    }
                }
                .onFailure { error ->
                    AppToast.show(this@ProfileEditActivity, ToastStyle.Error, error.message ?: "error")
                }
        }
    }
}
