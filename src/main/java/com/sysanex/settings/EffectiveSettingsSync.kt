/*
 * Fetches the effective settings for the stored session, saves them and notifies registered
 * listeners. A failed fetch is logged and, unless it is an HTTP 404, reported to Sentry. refresh
 * does the work: it reads the session, calls the API, and on success passes the result to
 * applyCached before logging. refreshFromMercure wraps refresh with an atomic flag, so concurrent
 * Mercure-triggered refreshes do not overlap; direct refresh calls skip that flag.
 */
package com.sysanex.settings

import android.content.Context
import android.util.Log

import com.sysanex.CustomerSettings
import com.sysanex.network.SysanexApi
import com.sysanex.network.SysanexHttpException

import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryLogcatAdapter

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * Shared effective-settings refresh used after login, on startup, via Mercure, or manually.
 * Failures are only logged and reported; the cached settings are left untouched.
 */
object EffectiveSettingsSync {
    private const val TAG = "EffectiveSettingsSync"
    /**
     * A 404 failure is still logged, but the check in onFailure keeps it out of Sentry.
     */
    private const val HTTP_NOT_FOUND = 404

    enum class Source(val apiValue: String) {
        LOGIN("login"),
        STARTUP("startup"),
        MERCURE("mercure"),
        MANUAL("manual"),
    }

    /**
     * Copy-on-write lets listeners be added or removed while applyCached is iterating on another
     * thread, without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()
    /**
     * Only refreshFromMercure reads or sets this flag.
     */
    private val refreshInFlight = AtomicBoolean(false)

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    suspend fun refresh(
        context: Context,
        api: SysanexApi = SysanexApi.shared,
        source: Source = Source.MANUAL,
    ): Result<JSONObject> {
        val session = CustomerSettings.read(context)
        // A blank token returns at once, with no network call and no log line.
        if (session.bearerToken.isBlank()) {
            return Result.failure(IllegalStateException("not logged in"))
        }

        Log.i(TAG, "settings_refresh_start source=${source.apiValue}")
        return api.getEffectiveSettings(session.apiBaseUrl, session.bearerToken)
            .onSuccess { root ->
                applyCached(context, root)
                val mode = EffectiveSettingsJson.parseMode(root).name.lowercase()
                // Counts only the top-level keys of the response object.
                val keyCount = root.length()
                val etag = CustomerSettings.getEffectiveSettingsEtag(context)
                Log.i(
                    TAG,
                    "settings_refresh_success source=${source.apiValue} mode=$mode keys=$keyCount etag=$etag",
                )
            }
            .onFailure { throwable ->
                val status = (throwable as? SysanexHttpException)?.statusCode?.toString()
                    ?: throwable::class.java.simpleName
                SentryLogcatAdapter.w(
                    TAG,
                    "settings_refresh_failed source=${source.apiValue} status=$status",
                    throwable,
                )
                // Anything that is not an HTTP 404 is reported, including network and parse
                // exceptions.
                if (throwable !is SysanexHttpException || throwable.statusCode != HTTP_NOT_FOUND) {
                    Sentry.withScope { scope ->
                        scope.level = SentryLevel.WARNING
                        scope.setTag("feature", "effective_settings_sync")
                        scope.setTag("source", source.apiValue)
                        scope.setExtra("status", status)
                        Sentry.captureMessage("settings_refresh_failed", SentryLevel.WARNING)
                    }
                }
            }
    }

    suspend fun refreshFromMercure(
        context: Context,
        api: SysanexApi = SysanexApi.shared,
    ): Result<JSONObject> {
        // A second caller that arrives while a refresh runs gets an immediate failure instead of
        // waiting or queuing.
        if (!refreshInFlight.compareAndSet(false, true)) {
            return Result.failure(IllegalStateException("refresh already in flight"))
        }
        return try {
            refresh(context, api, Source.MERCURE)
        } finally {
            refreshInFlight.set(false)
        }
    }

    fun applyCached(context: Context, root: JSONObject) {
        CustomerSettings.saveEffectiveSettings(context, root)
        // Listeners run synchronously on the caller's thread after the save. A listener that
        // throws stops the rest from running and propagates to the caller.
        listeners.forEach { it() }
    }
}
