/*
 * Shows a full-screen password-reset form with no title or network badge. On submit it trims the
 * typed email and ignores blank input. It then puts the button into a loading state and asks the
 * shared API client for a reset against the saved base URL. Success shows a toast and closes the
 * screen, while failure shows an error toast and restores the button.
 */
package com.sysanex.ui.auth

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentForgotPasswordBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ButtonLoadingHelper
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.ToastStyle
import kotlinx.coroutines.launch

class ForgotPasswordActivity : CustomerChromeActivity() {
    override val showNetworkStatusBadge: Boolean = false

    private lateinit var binding: ContentForgotPasswordBinding
    private val api = SysanexApi.shared

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Full)
        setChromeTitle(null)
        chromeBinding.chromeRoot.setBackgroundResource(R.drawable.bg_auth_background)

        binding = setChromeContent(ContentForgotPasswordBinding::inflate)

        binding.buttonSubmit.setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        val email = binding.editEmail.text?.toString()?.trim().orEmpty()
        if (email.isEmpty()) return
        // The label is captured before the loading state replaces it, so the failure path can put
        // the same text back.
        val label = binding.buttonSubmit.text
        ButtonLoadingHelper.setLoading(binding.buttonSubmit, binding.progressSubmit, true, label)
        lifecycleScope.launch {
            // The base URL is read when the form is submitted, so a changed setting applies to the
            // next request.
            api.requestPasswordReset(CustomerSettings.read(this@ForgotPasswordActivity).apiBaseUrl, email).fold(
                onSuccess = {
                    AppToast.show(this@ForgotPasswordActivity, ToastStyle.Success, R.string.forgot_password_success)
                    finish()
                },
                onFailure = {
                    AppToast.show(this@ForgotPasswordActivity, ToastStyle.Error, R.string.forgot_password_failed)
                    ButtonLoadingHelper.setLoading(binding.buttonSubmit, binding.progressSubmit, false, label)
                },
            )
        }
    }
}
