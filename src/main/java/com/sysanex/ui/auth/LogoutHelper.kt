/*
 * Logs the user out by stopping notifications and then clearing session data. MainActivity is then
 * started in a new task with the existing back stack cleared, so back navigation cannot return to
 * signed-in screens.
 */
package com.sysanex.ui.auth

import android.content.Context
import android.content.Intent
import com.sysanex.CustomerSettings
import com.sysanex.realtime.CustomerNotificationManager
import com.sysanex.ui.main.MainActivity

object LogoutHelper {
    fun logout(context: Context) {
        CustomerNotificationManager.stop(context)
        CustomerSettings.clearSession(context)
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        context.startActivity(intent)
    }
}
