/*
 * Finishes a sign-in once a token exists: complete() fetches the profile, rejects non-customer
 * roles, stores the session and optional remember-me choice, applies the profile locale, records
 * partner-program availability, refreshes settings, starts notifications, then sets RESULT_OK and
 * leaves the screen. finishWithContinuationOrMain is the shared exit that picks the next screen
 * and always finishes the activity.
 */
package com.sysanex.ui.auth

import android.app.Activity
import android.content.Intent
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.network.SysanexApi
import com.sysanex.realtime.CustomerNotificationManager
import com.sysanex.settings.CustomerLocaleHelper
import com.sysanex.settings.EffectiveSettingsSync
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ToastStyle
import com.sysanex.ui.main.MainActivity

/** Shared post-authentication work: verify role, persist session, sync settings, route forward. */
object AuthSessionCompleter {
    /**
     * The defaults describe a plain login: no remember-me change, the standard success toast, and
     * a move to MainActivity when no continuation is given.
     */
    data class Options(
        val loginIdentifier: String = "",
        val rememberMe: Boolean? = null,
        val successMessageRes: Int = R.string.login_success,
        val continuation: Intent? = null,
        /** When true, caller handles post-auth navigation. */
        val returnToCaller: Boolean = false,
        val navigateToMainIfNoContinuation: Boolean = true,
    )

    data class Result(
        val ok: Boolean,
        val errorMessage: String? = null,
    )

    suspend fun complete(
        activity: Activity,
        baseUrl: String,
        token: String,
        options: Options = Options(),
    ): Result {
        val api = SysanexApi.shared
        val meResult = api.getMe(baseUrl, token)
        /**
         * A failed profile call returns before anything is saved, so no session is stored for a
         * token that could not be checked.
         */
        meResult.exceptionOrNull()?.let { error ->
            return Result(false, error.message ?: activity.getString(R.string.login_failed))
        }
        val me = meResult.getOrThrow()
        if (me.role != "customer") {
            return Result(false, activity.getString(R.string.login_wrong_role))
        }

        /**
         * The username falls back to the identifier typed at login when the profile's is blank.
         */
        CustomerSettings.saveSession(
            activity,
            baseUrl,
            token,
            me.username.ifBlank { options.loginIdentifier },
            me.role,
            me.email,
            me.fullName,
            me.userId,
        )
        /**
         * A null rememberMe leaves the stored preference untouched.
         */
        options.rememberMe?.let { remember ->
            CustomerSettings.saveRememberMe(activity, remember, options.loginIdentifier)
        }

        val profileLocale = me.preferredLocale.trim()
        if (profileLocale.isNotBlank()) {
            CustomerSettings.saveAppLocale(activity, profileLocale)
            CustomerLocaleHelper.applyStoredLocale(activity)
        }

        /**
         * Any failure records the program as disabled, so an older enabled value does not survive.
         */
        api.getPartnerProgram(baseUrl, token).onSuccess { program ->
            CustomerSettings.savePartnerProgramEnabled(activity, program.enabled)
        }.onFailure {
            CustomerSettings.savePartnerProgramEnabled(activity, false)
        }

        EffectiveSettingsSync.refresh(activity, source = EffectiveSettingsSync.Source.LOGIN)
        CustomerNotificationManager.start(activity)
        AppToast.show(activity, ToastStyle.Success, options.successMessageRes)

        activity.setResult(Activity.RESULT_OK)
        finishWithContinuationOrMain(
            activity,
            options.continuation,
            options.returnToCaller,
            options.navigateToMainIfNoContinuation,
        )
        return Result(true, null)
    }

    fun finishWithContinuationOrMain(
        activity: Activity,
        continuation: Intent?,
        returnToCaller: Boolean = false,
        navigateToMainIfNoContinuation: Boolean = true,
    ) {
        // A continuation wins over both flags; without one, MainActivity opens only if navigation
        // is allowed and the caller is not handling it, e.g. returnToCaller=true just finishes.
        if (continuation != null) {
            activity.startActivity(continuation)
        } else if (navigateToMainIfNoContinuation && !returnToCaller) {
            activity.startActivity(
                Intent(activity, MainActivity::class.java).apply {
                    // CLEAR_TOP brings an existing MainActivity forward and drops the activities
                    // above it instead of stacking another copy.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                },
            )
        }
        activity.finish()
    }
}
