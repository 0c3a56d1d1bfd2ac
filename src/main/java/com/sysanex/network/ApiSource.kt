package com.sysanex.network

/**
 * Selects which backend the customer app talks to.
 */
enum class ApiSource {
    /** Bundled fixtures only — no network. */
    LOCAL,

    /** Live production APIs. */
    PRODUCTION,

    ;

    companion object {
        /**
         * Parses a source argument. Defaults to [PRODUCTION].
         */
        fun fromArg(raw: String?): ApiSource {
            // Input is trimmed and lowercased; null, empty or unrecognised values fall back to
            // PRODUCTION, so a typo never selects LOCAL.
            return when (raw?.trim()?.lowercase()) {
                "local", "fixtures", "fake" -> LOCAL
                "production", "prod", "live" -> PRODUCTION
                else -> PRODUCTION
            }
        }
    }
}
