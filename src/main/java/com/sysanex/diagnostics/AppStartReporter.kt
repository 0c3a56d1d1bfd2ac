/*
 * Posts the last recorded customer app-start payload to the configured base URL, trying up to five
 * times, and then calls CrashReporter.flushPending. The flush runs once the post succeeds, hits a
 * maintenance response, or runs out of attempts. With no payload or a blank base URL, it returns
 * before any network or flush call.
 */
package com.sysanex.diagnostics

import android.content.Context
import com.sysanex.CustomerSettings
import com.sysanex.network.SysanexApi
import com.sysanex.network.SysanexHttpException
import com.sysanex.network.MaintenanceErrors
import kotlinx.coroutines.delay

object AppStartReporter {
    private const val INITIAL_RETRY_DELAY_MS = 5_000L
    private const val MAX_ATTEMPTS = 5
    private const val MAX_RETRY_DELAY_MS = 60_000L

    suspend fun reportUntilSuccess(
        context: Context,
        api: SysanexApi = SysanexApi.shared,
    ) {
        val payload = CustomerAppStartHolder.last
        val baseUrl = CustomerSettings.read(context).apiBaseUrl
        if (payload == null || baseUrl.isBlank()) return

        var delayMs = INITIAL_RETRY_DELAY_MS
        for (attempt in 0 until MAX_ATTEMPTS) {
            api.postCustomerAppStart(baseUrl, payload.toJson())
                .onSuccess {
                    CrashReporter.flushPending(context, api)
                    return
                }
                .onFailure { error ->
                    // A maintenance response counts as handled; no further retries.
                    if (error is SysanexHttpException && MaintenanceErrors.isMaintenance(error)) {
                        CrashReporter.flushPending(context, api)
                        return
                    }
                }
            // The waits between the five attempts are 5s, 10s, 20s and 40s, and no wait follows
            // the last attempt, so the 60s cap is never reached at this attempt count.
            if (attempt < MAX_ATTEMPTS - 1) {
                delay(delayMs)
                delayMs = (delayMs * 2).coerceAtMost(MAX_RETRY_DELAY_MS)
            }
        }
        CrashReporter.flushPending(context, api)
    }
}
