/*
 * Signs a customer in with a username or phone number and a password. A phone number is turned
 * into the username a phone registration gets, the login call runs in lifecycleScope, and a
 * returned token goes to AuthSessionCompleter, which completes the session. A failure shows a
 * mapped message and restores the button. The exception is an unverified phone account: it gets a
 * fresh code and moves on to PhoneVerifyActivity. Register and phone verify are started with
 * FLAG_ACTIVITY_FORWARD_RESULT and this screen then finishes, so the caller's result comes from
 * them.
 */
package com.sysanex

import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.databinding.ContentLoginBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.auth.AuthErrorMapper
import com.sysanex.ui.auth.AuthGate
import com.sysanex.ui.auth.AuthSessionCompleter
import com.sysanex.ui.auth.ForgotPasswordActivity
import com.sysanex.ui.auth.PhoneNumberNormalizer
import com.sysanex.ui.auth.PhoneVerifyActivity
import com.sysanex.ui.common.ButtonLoadingHelper
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import kotlinx.coroutines.launch

/**
 * Sign-in. Extras: "continuation_intent" (started after success) and "return_to_caller" (the caller
 * navigates itself); the result is RESULT_OK once signed in.
 */
class LoginActivity : CustomerChromeActivity() {
    override val showNetworkStatusBadge: Boolean = false

    private lateinit var binding: ContentLoginBinding
    private val api = SysanexApi.shared
    /**
     * Read from the current intent on each access. It is null when the extra is absent, which
     * hides the booking banner and gives the later screens no continuation.
     */
    private val continuation: Intent?
        get() = IntentCompat.getParcelableExtra(intent, EXTRA_CONTINUATION, Intent::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Full)
        setChromeTitle(null)
        chromeBinding.chromeRoot.setBackgroundResource(R.drawable.bg_auth_background)
        binding = setChromeContent(ContentLoginBinding::inflate)

        binding.cardBookingBanner.isVisible = continuation != null
        binding.editUsername.setText(CustomerSettings.rememberedLoginUsername(this))
        binding.checkRememberMe.isChecked = CustomerSettings.readRememberMe(this)
        binding.buttonLogin.setOnClickListener { login() }
        binding.buttonForgotPassword.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        binding.buttonRegister.setOnClickListener {
            // Register answers this screen's caller in its place.
            startActivity(AuthGate.buildRegisterIntent(this, continuation).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
            // Takes this screen off the back stack once Register has been started with the
            // forwarded result.
            finish()
        }
    }

    private fun login() {
        // The identifier is trimmed but the password is not, so leading or trailing spaces count
        // as part of the password.
        val identifier = binding.editUsername.text?.toString()?.trim().orEmpty()
        val password = binding.editPassword.text?.toString().orEmpty()
        // If either field is empty the tap does nothing: no request is sent and no error text is
        // shown.
        if (identifier.isEmpty() || password.isEmpty()) return
        // A phone number signs in under the username a phone registration gets.
        val phone = PhoneNumberNormalizer.normalize(identifier)
        // When normalize gives null, the identifier is sent as typed.
        val username = phone?.let(PhoneNumberNormalizer::toUsernameCandidate) ?: identifier
        // Kept so setLoading can put the original button text back after a failure.
        val label = binding.buttonLogin.text
        binding.textError.isVisible = false
        ButtonLoadingHelper.setLoading(binding.buttonLogin, binding.progressLogin, true, label)
        lifecycleScope.launch {
            val baseUrl = CustomerSettings.read(this@LoginActivity).apiBaseUrl
            // The fold yields the text to show, or null when the session completed. A null ends
            // the coroutine with the loading state left on.
            val error = api.login(baseUrl, username, password).fold(
                onSuccess = { token ->
                    AuthSessionCompleter.complete(
                        this@LoginActivity,
                        baseUrl,
                        token,
                        AuthSessionCompleter.Options(
                            loginIdentifier = identifier,
                            rememberMe = binding.checkRememberMe.isChecked,
                            continuation = continuation,
                            returnToCaller = intent.getBooleanExtra(EXTRA_RETURN_TO_CALLER, false),
                        ),
                    ).errorMessage
                },
                onFailure = { e ->
                    if (phone != null && AuthErrorMapper.isPhoneNotVerified(e)) {
                        // Only a phone identifier with a not-verified error reaches here. If
                        // resending the code fails, control falls through to the ordinary login
                        // message.
                        api.resendRegistrationCode(baseUrl, phone = phone).onSuccess { sent ->
                            startActivity(
                                PhoneVerifyActivity.intent(this@LoginActivity, sent.challengeId, phone, username, continuation)
                                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT),
                            )
                            finish()
                            // Leaves the whole coroutine, so no error is shown on the finishing
                            // screen.
                            return@launch
                        }
                    }
                    AuthErrorMapper.message(this@LoginActivity, e, R.string.login_failed)
                },
            ) ?: return@launch
            binding.textError.text = error
            binding.textError.isVisible = true
            ButtonLoadingHelper.setLoading(binding.buttonLogin, binding.progressLogin, false, label)
        }
    }

    companion object {
        /** The key AuthGate and CheckoutActivity put the continuation under. */
        const val EXTRA_CONTINUATION = "continuation_intent"
        /**
         * Read with false as the default when the caller omits it.
         */
        const val EXTRA_RETURN_TO_CALLER = "return_to_caller"
    }
}
