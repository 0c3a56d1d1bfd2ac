/*
 * Finishes a phone registration. The user enters the SMS code, the verify call returns a token,
 * and AuthSessionCompleter completes the session with the continuation passed from LoginActivity.
 * The challenge id from the intent is swapped for the one each successful resend returns, and
 * resends are held back until the backend's retry delay has passed. Failures show a mapped message
 * under the code field or as a toast.
 */
package com.sysanex.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.core.content.IntentCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.LoginActivity
import com.sysanex.R
import com.sysanex.databinding.ContentPhoneVerifyBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ButtonLoadingHelper
import com.sysanex.ui.common.ChromeContentStyle
import com.sysanex.ui.common.CustomerChromeActivity
import com.sysanex.ui.common.ToastStyle
import kotlinx.coroutines.launch

/** Confirms a registration with the SMS code, then signs in like login. */
class PhoneVerifyActivity : CustomerChromeActivity() {
    override val showNetworkStatusBadge: Boolean = false

    private lateinit var binding: ContentPhoneVerifyBinding
    private val api = SysanexApi.shared
    /**
     * Set from the intent in onCreate and replaced on each successful resend, so verify always
     * sends the newest challenge.
     */
    private var challengeId = ""
    /**
     * An elapsedRealtime deadline; zero lets the first resend through at once.
     */
    private var resendAvailableAt = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Full)
        setChromeTitle(null)
        chromeBinding.chromeRoot.setBackgroundResource(R.drawable.bg_auth_background)
        binding = setChromeContent(ContentPhoneVerifyBinding::inflate)

        // A missing extra gives an empty id, which is sent as is.
        challengeId = intent.getStringExtra(EXTRA_CHALLENGE_ID).orEmpty()
        binding.textPhoneMasked.text = PhoneNumberNormalizer.maskForDisplay(intent.getStringExtra(EXTRA_PHONE).orEmpty())
        binding.buttonVerify.setOnClickListener { verify() }
        binding.buttonResend.setOnClickListener { resend() }
    }

    private fun verify() {
        val code = binding.editOtpCode.text?.toString()?.trim().orEmpty()
        // The trimmed code must be non-empty; otherwise the tap is ignored without a message.
        if (code.isEmpty()) return
        val label = binding.buttonVerify.text
        binding.textError.isVisible = false
        ButtonLoadingHelper.setLoading(binding.buttonVerify, binding.progress, true, label)
        lifecycleScope.launch {
            val baseUrl = CustomerSettings.read(this@PhoneVerifyActivity).apiBaseUrl
            // On success, the backend's username is used as the login identifier, or the username
            // extra when that is blank. Unlike login, no rememberMe or returnToCaller option is
            // passed. A null error ends the coroutine with the button still loading.
            val error = api.verifyRegistrationCode(baseUrl, challengeId, code).fold(
                onSuccess = { verified ->
                    AuthSessionCompleter.complete(
                        this@PhoneVerifyActivity,
                        baseUrl,
                        verified.token,
                        AuthSessionCompleter.Options(
                            loginIdentifier = verified.username.ifBlank { intent.getStringExtra(EXTRA_USERNAME).orEmpty() },
                            successMessageRes = R.string.phone_verify_success,
                            continuation = IntentCompat.getParcelableExtra(
                                intent,
                                LoginActivity.EXTRA_CONTINUATION,
                                Intent::class.java,
                            ),
                        ),
                    ).errorMessage
                },
                onFailure = { e -> AuthErrorMapper.message(this@PhoneVerifyActivity, e, R.string.error_verification_code_invalid) },
            ) ?: return@launch
            binding.textError.text = error
            binding.textError.isVisible = true
            ButtonLoadingHelper.setLoading(binding.buttonVerify, binding.progress, false, label)
        }
    }

    private fun resend() {
        // Before the deadline the tap only shows a wait toast. For example, retryAfterSeconds 30
        // at elapsedRealtime 100000 gives 130000, so taps before that are refused.
        if (SystemClock.elapsedRealtime() < resendAvailableAt) {
            AppToast.show(this, ToastStyle.Warning, R.string.phone_verify_resend_wait)
            return
        }
        // Disabled while the request runs so repeated taps send no more requests. It is re-enabled
        // after success or failure.
        binding.buttonResend.isEnabled = false
        lifecycleScope.launch {
            val baseUrl = CustomerSettings.read(this@PhoneVerifyActivity).apiBaseUrl
            // A failure keeps the old challenge id and deadline, so another resend is allowed as
            // soon as the old deadline has passed.
            api.resendRegistrationCode(baseUrl, challengeId = challengeId).fold(
                onSuccess = { sent ->
                    challengeId = sent.challengeId
                    resendAvailableAt = SystemClock.elapsedRealtime() + sent.retryAfterSeconds * 1000L
                    AppToast.show(this@PhoneVerifyActivity, ToastStyle.Success, R.string.phone_verify_resend_success)
                },
                onFailure = { e ->
                    AppToast.show(
                        this@PhoneVerifyActivity,
                        ToastStyle.Error,
                        AuthErrorMapper.message(this@PhoneVerifyActivity, e, R.string.phone_verify_resend_wait),
                    )
                },
            )
            binding.buttonResend.isEnabled = true
        }
    }

    companion object {
        private const val EXTRA_CHALLENGE_ID = "challenge_id"
        private const val EXTRA_PHONE = "phone"
        private const val EXTRA_USERNAME = "username"

        /**
         * Builds the intent LoginActivity starts. The continuation goes under LoginActivity's key
         * so verify reads it back the same way, and a null one reads back as null.
         */
        fun intent(
            context: Context,
            challengeId: String,
            phone: String,
            username: String,
            continuation: Intent?,
        ): Intent =
            Intent(context, PhoneVerifyActivity::class.java)
                .putExtra(EXTRA_CHALLENGE_ID, challengeId)
                .putExtra(EXTRA_PHONE, phone)
                .putExtra(EXTRA_USERNAME, username)
                .putExtra(LoginActivity.EXTRA_CONTINUATION, continuation)
    }
}
