/*
 * Reads the form, checks it locally, then registers through SysanexApi in the activity's lifecycle
 * scope. On success it either hands off to PhoneVerifyActivity with the server's challenge id, or
 * signs in with the new account and lets AuthSessionCompleter finish the session. Any failure's
 * message is shown under the form and the button gets its label back. The phoneMode flag picks
 * which contact field is shown and read, and the continuation intent travels along both success
 * paths.
 */
package com.sysanex.ui.auth

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import androidx.core.content.IntentCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.LoginActivity
import com.sysanex.R
import com.sysanex.databinding.ContentRegisterBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.common.ButtonLoadingHelper
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import kotlinx.coroutines.launch

/**
 * Registration by email or phone. A phone the server wants verified goes on to
 * [PhoneVerifyActivity]; otherwise the new account signs in and finishes like login.
 */
class RegisterActivity : CustomerChromeActivity() {
    override val showNetworkStatusBadge: Boolean = false

    private lateinit var binding: ContentRegisterBinding
    private val api = SysanexApi.shared
    private var phoneMode = false
    /**
     * Read from the launching intent on each access; it is null when none was passed, which hides
     * the booking banner and passes null onward.
     */
    private val continuation: Intent?
        get() = IntentCompat.getParcelableExtra(intent, LoginActivity.EXTRA_CONTINUATION, Intent::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overrides the Padded style that super.onCreate sets, so the auth background runs edge to
        // edge.
        setChromeContentStyle(ChromeContentStyle.Full)
        setChromeTitle(null)
        chromeBinding.chromeRoot.setBackgroundResource(R.drawable.bg_auth_background)
        binding = setChromeContent(ContentRegisterBinding::inflate)

        binding.cardBookingBanner.isVisible = continuation != null
        binding.buttonToggleMode.setOnClickListener {
            phoneMode = !phoneMode
            applyMode()
        }
        // Run once so the first screen shows the email field, since phoneMode starts false.
        applyMode()
        binding.buttonRegister.setOnClickListener { register() }
    }

    private fun applyMode() {
        binding.layoutEmail.isVisible = !phoneMode
        binding.layoutPhone.isVisible = phoneMode
        binding.buttonToggleMode.setText(if (phoneMode) R.string.register_use_email else R.string.register_use_phone)
    }

    private fun register() {
        val fullName = binding.editFullName.text?.toString()?.trim().orEmpty()
        // Only the active mode's field is read; text left in the hidden field is sent as an empty
        // string.
        val email = if (phoneMode) "" else binding.editEmail.text?.toString()?.trim().orEmpty()
        val phoneRaw = if (phoneMode) binding.editPhone.text?.toString()?.trim().orEmpty() else ""
        val password = binding.editPassword.text?.toString().orEmpty()
        val phone = PhoneNumberNormalizer.normalize(phoneRaw)
        // The first failing check wins. For example, a valid email with a 7-character password
        // gives register_password_min, since 7 < 8.
        val invalid = when {
            email.isEmpty() && phoneRaw.isEmpty() -> R.string.error_email_or_phone_required
            !phoneMode && !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.register_invalid_email
            phoneMode && phone == null -> R.string.register_phone_invalid
            password.length < MIN_PASSWORD_LENGTH -> R.string.register_password_min
            else -> null
        }
        if (invalid != null) {
            showError(getString(invalid))
            return
        }
        // A phone-only account without a chosen username is named after its number.
        val username = binding.editUsername.text?.toString()?.trim().orEmpty()
            .ifEmpty { phone?.let(PhoneNumberNormalizer::toUsernameCandidate).orEmpty() }
        // Captured before setLoading blanks the button, so the failure path can restore it.
        val label = binding.buttonRegister.text
        binding.textError.isVisible = false
        ButtonLoadingHelper.setLoading(binding.buttonRegister, binding.progress, true, label)
        lifecycleScope.launch {
            val baseUrl = CustomerSettings.read(this@RegisterActivity).apiBaseUrl
            // The fold yields an error message or null; null means the session completer reported
            // no error, so the coroutine ends with the button still loading. The account used for
            // login is the server's username, else the typed or phone-derived username, else the
            // email.
            val error = api.registerCustomer(baseUrl, username, email, password, fullName, phone.orEmpty()).fold(
                onSuccess = { created ->
                    val account = created.username.ifBlank { username.ifBlank { email } }
                    val challengeId = created.challengeId
                    if (created.phoneVerificationRequired && challengeId != null) {
                        // FLAG_ACTIVITY_FORWARD_RESULT passes the verify screen's result to
                        // whoever started this screen for a result, since this screen finishes
                        // straight away.
                        startActivity(
                            PhoneVerifyActivity.intent(this@RegisterActivity, challengeId, phone.orEmpty(), account, continuation)
                                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT),
                        )
                        finish()
                        return@launch
                    }
                    api.login(baseUrl, account, password).fold(
                        onSuccess = { token ->
                            AuthSessionCompleter.complete(
                                this@RegisterActivity,
                                baseUrl,
                                token,
                                AuthSessionCompleter.Options(
                                    loginIdentifier = account,
                                    successMessageRes = R.string.register_success,
                                    continuation = continuation,
                                ),
                            ).errorMessage
                        },
                        onFailure = { e -> AuthErrorMapper.message(this@RegisterActivity, e, R.string.login_failed) },
                    )
                },
                onFailure = { e -> AuthErrorMapper.message(this@RegisterActivity, e, R.string.register_failed) },
            ) ?: return@launch
            // Reached only with a message, from a failed registration, a failed login or a
            // completer error; the button is enabled again for another try.
            showError(error)
            ButtonLoadingHelper.setLoading(binding.buttonRegister, binding.progress, false, label)
        }
    }

    private fun showError(message: String) {
        binding.textError.text = message
        binding.textError.isVisible = true
    }

    private companion object {
        /**
         * Passwords shorter than this are refused before any request is made.
         */
        const val MIN_PASSWORD_LENGTH = 8
    }
}
