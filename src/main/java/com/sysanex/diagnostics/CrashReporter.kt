/*
 * Records uncaught exceptions into CrashReportStore and later uploads every queued report as one
 * batch to the customer API. The installed handler records first, then passes the crash on to
 * whatever handler was set before it. flushPending does nothing until a base URL is configured and
 * the store holds entries.
 */
package com.sysanex.diagnostics

import android.content.Context
import android.os.Build
import com.sysanex.BuildConfig
import com.sysanex.CustomerSettings
import com.sysanex.network.SysanexApi
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Uncaught-exception capture + deferred backend sync.
 */
object CrashReporter {
 /** Previous handler still runs (crash continues). */
 fun installUncaughtHandler(context: Context) {
  // Only the application context is captured by the long-lived handler, not the caller's context.
  val app = context.applicationContext
  val previous = Thread.getDefaultUncaughtExceptionHandler()
  Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
   try {
    CrashReportStore.record(
     context = app,
     throwable = throwable,
     appVersion = BuildConfig.VERSION_NAME,
     osVersion = Build.VERSION.RELEASE ?: "",
    )
   } catch (ignored: Throwable) {
    // Never block or replace the crash path.
   }
   // Reached even when recording threw. If no earlier handler existed, the crash goes no further
   // here.
   previous?.uncaughtException(thread, throwable)
  }
 }

 /** Retry up to 3 times with doubling backoff. Removes queue entries only on success. */
 suspend fun flushPending(context: Context, api: SysanexApi = SysanexApi.shared) {
  val baseUrl = CustomerSettings.read(context).apiBaseUrl
  if (baseUrl.isBlank()) return

  val pending = CrashReportStore.pending(context)
  if (pending.isEmpty()) return

  // Entries without a non-blank id are still sent in the payload but are never removed, so they
  // are sent again on the next flush.
  val ids = pending.mapNotNull { it.optString("id").takeIf { id -> id.isNotBlank() } }
  val payload = CrashReportStore.toBatchPayload(pending)

  var delayMs = INITIAL_RETRY_DELAY_MS
  repeat(MAX_ATTEMPTS) { attempt ->
   val result = api.postCustomerCrashes(baseUrl, payload)
   if (result.isSuccess) {
    CrashReportStore.remove(context, ids)
    return
   }
   // With 3 attempts, the waits are 3000 ms and then 6000 ms. There is no wait after the last
   // failure, and the entries stay queued.
   if (attempt < MAX_ATTEMPTS - 1) {
    delay(delayMs)
    delayMs *= 2
   }
  }
 }

 private const val MAX_ATTEMPTS = 3

 private const val INITIAL_RETRY_DELAY_MS = 3_000L
}
