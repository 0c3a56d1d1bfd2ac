/*
 * Lets the user change their password. On submit it reads the three text fields, checks them
 * locally, then calls the API with the base URL and bearer token from the stored session. While
 * the request runs, the button shows its loading state. Success shows a toast and closes the
 * screen; failure shows the error and restores the button.
 */
package com.sysanex.ui.profile

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.ContentChangePasswordBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ButtonLoadingHelper
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.ToastStyle
import kotlinx.coroutines.launch

class ChangePasswordActivity : CustomerChromeActivity() {
    private lateinit var binding: ContentChangePasswordBinding
    private val api = SysanexApi.shared

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.change_password_title)
        binding = setChromeContent(ContentChangePasswordBinding::inflate)

        binding.buttonSubmit.setOnClickListener {
            val current = binding.editCurrent.text?.toString().orEmpty()
            val newPassword = binding.editNew.text?.toString().orEmpty()
            val confirm = binding.editConfirm.text?.toString().orEmpty()
            // If any field is empty, the tap is ignored without any message.
            if (current.isEmpty() || newPassword.isEmpty() || confirm.isEmpty()) return@setOnClickListener
            // For example, new "abc1" with confirm "abc2" shows the mismatch toast and sends no
            // request.
            if (newPassword != confirm) {
                AppToast.show(this, ToastStyle.Error, R.string.change_password_mismatch)
                return@setOnClickListener
            }
            // The label is captured before loading starts so it can be restored if the request
            // fails.
            val originalText = binding.buttonSubmit.text
            ButtonLoadingHelper.setLoading(binding.buttonSubmit, binding.progressSubmit, true, originalText)

            lifecycleScope.launch {
                // The session is read at each submit, inside the coroutine, rather than once in
                // onCreate.
                val session = CustomerSettings.read(this@ChangePasswordActivity)
                // On success, loading is never turned off because the activity finishes.
                api.changePassword(session.apiBaseUrl, session.bearerToken, current, newPassword).fold(
                    onSuccess = {
                        AppToast.show(this@ChangePasswordActivity, ToastStyle.Success, R.string.change_password_success)
                        finish()
                    },
                    onFailure = { e ->
                        AppToast.show(this@ChangePasswordActivity, ToastStyle.Error, e.message ?: "error")
                        ButtonLoadingHelper.setLoading(binding.buttonSubmit, binding.progressSubmit, false, originalText)
                    },
                )
            }
        }
    }
}
