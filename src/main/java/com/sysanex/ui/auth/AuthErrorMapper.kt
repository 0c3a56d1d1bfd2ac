/*
 * Turns an auth failure into a user-facing string: a known server error code picks a localized
 * resource first, then a message about phone verification gets its own resource, then the raw
 * message, and finally the caller's fallback.
 */
package com.sysanex.ui.auth

import android.content.Context
import com.sysanex.R
import com.sysanex.network.SysanexHttpException

object AuthErrorMapper {
    fun message(
        context: Context,
        error: Throwable,
        fallbackRes: Int,
    ): String {
        // Any error that is not a SysanexHttpException, or carries an unlisted code, yields null
        // and falls through to the text checks.
        val mapped =
            when ((error as? SysanexHttpException)?.errorCode) {
                "error.verification_code_invalid" -> R.string.error_verification_code_invalid
                "error.verification_expired" -> R.string.error_verification_code_expired
                "error.verification_rate_limited", "error.verification_locked" -> R.string.error_verification_rate_limited
                "error.phone_invalid" -> R.string.register_phone_invalid
                "error.phone_taken" -> R.string.error_phone_taken
                "error.username_taken" -> R.string.error_username_taken
                "error.email_taken" -> R.string.error_email_taken
                "error.email_or_phone_required" -> R.string.error_email_or_phone_required
                else -> null
            }
        if (mapped != null) return context.getString(mapped)

        val message = error.message.orEmpty()
        if (message.contains("verify your phone", ignoreCase = true)) {
            return context.getString(R.string.error_phone_not_verified)
        }
        return message.ifBlank { context.getString(fallbackRes) }
    }

    /**
     * Uses the same case-insensitive text match as message(), so both agree on which errors mean
     * an unverified phone.
     */
    fun isPhoneNotVerified(error: Throwable): Boolean =
        error.message.orEmpty().contains("verify your phone", ignoreCase = true)
}
