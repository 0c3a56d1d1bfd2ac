/*
 * Suspends for whatever remains of a minimum duration, measured from a given start time.
 */
package com.sysanex.ui.common

import kotlinx.coroutines.delay

/** Keeps loaders visible for a minimum duration. */
object LoaderMinDuration {

    const val ACTIVITY_MS = 600L
    const val SPLASH_MS = 1_500L
    const val MAP_MS = 1_200L
    const val AUTOCOMPLETE_MS = 450L

    suspend fun awaitRemaining(startedAtMs: Long, minimumMs: Long) {
        // Started 200 ms ago with a minimum of 600 gives a 400 ms delay, and if 600 ms have
        // already passed, nothing waits.
        val remaining = minimumMs - (System.currentTimeMillis() - startedAtMs)
        if (remaining > 0) {
            delay(remaining)
        }
    }
}
