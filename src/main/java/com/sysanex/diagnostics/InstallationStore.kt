/*
 * Creates the install key and first-launch time on the first ensure call, and returns the stored
 * pair on every later call.
 */
package com.sysanex.diagnostics

import android.content.Context
import java.util.UUID

/** The install key (the device id sent to the backend) and first launch time, created once. */
object InstallationStore {
    private const val PREFS = "installation"
    private const val KEY_INSTALL_KEY = "install_key"
    private const val KEY_FIRST_LAUNCH_AT = "first_launch_at_ms"

    data class Installation(val installKey: String, val firstLaunchAtEpochMs: Long)

    /**
     * Synchronized so that two threads calling first cannot each create and store a different key.
     */
    @Synchronized
    fun ensure(context: Context): Installation {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val stored = p.getString(KEY_INSTALL_KEY, null)
        /**
         * A blank stored key is treated as missing and replaced with a new one.
         */
        if (!stored.isNullOrBlank()) {
            return Installation(stored, p.getLong(KEY_FIRST_LAUNCH_AT, 0L))
        }
        val created = Installation(UUID.randomUUID().toString(), System.currentTimeMillis())
        p.edit()
            .putString(KEY_INSTALL_KEY, created.installKey)
            .putLong(KEY_FIRST_LAUNCH_AT, created.firstLaunchAtEpochMs)
            .apply()
        return created
    }
}
