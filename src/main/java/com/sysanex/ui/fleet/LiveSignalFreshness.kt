package com.sysanex.ui.fleet

/**
 * Classifies how fresh a driver's GPS signal is.
 */
enum class LiveSignalFreshness {
    /** Last fix within ~2 minutes. */
    FRESH,
    /** Last fix within ~15 minutes, or no fix yet while connected. */
    RECENT,
    /** Stale or missing signal. */
    STALE,
}
