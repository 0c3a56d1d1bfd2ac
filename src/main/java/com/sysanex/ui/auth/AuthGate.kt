/*
 * Decides whether a protected action runs now or only after login: requireLoginOrContinue checks
 * the stored session and either invokes the callback or starts the login screen through an
 * activity result launcher. Both intent builders attach an optional continuation under one extra
 * key.
 */
package com.sysanex.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.sysanex.CustomerSettings
import com.sysanex.LoginActivity

/**
 * Customer auth entry points. Login/register live in dedicated Activities; callers may supply a
 * continuation [Intent] that is passed along to the auth screen.
 */
object AuthGate {
    fun isLoggedIn(context: Context): Boolean = CustomerSettings.isLoggedIn(context)

    fun buildLoginIntent(
        context: Context,
        continuation: Intent? = null,
    ): Intent =
        Intent(context, LoginActivity::class.java).apply {
            if (continuation != null) {
                putExtra(LoginActivity.EXTRA_CONTINUATION, continuation)
            }
        }

    fun buildRegisterIntent(
        context: Context,
        continuation: Intent? = null,
    ): Intent =
        Intent(context, RegisterActivity::class.java).apply {
            if (continuation != null) {
                // Register intents reuse LoginActivity's extra key, so both screens receive the
                // continuation under the same name.
                putExtra(LoginActivity.EXTRA_CONTINUATION, continuation)
            }
        }

    /** Launch login first, then continue to [continuation] on success. */
    fun launchLoginForContinuation(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        continuation: Intent,
    ) {
        launcher.launch(buildLoginIntent(activity, continuation))
    }

    fun requireLoginOrContinue(
        context: Context,
        continuation: Intent,
        onLoggedIn: () -> Unit,
        loginLauncher: ActivityResultLauncher<Intent>,
    ) {
        if (isLoggedIn(context)) {
            onLoggedIn()
        } else {
            // When logged out, context must be an Activity or this cast throws ClassCastException;
            // the logged-in path never casts.
            launchLoginForContinuation(loginLauncher, context as Activity, continuation)
        }
    }
}
