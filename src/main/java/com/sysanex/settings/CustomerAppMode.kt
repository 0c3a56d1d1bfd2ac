package com.sysanex.settings

/** App mode from the effective settings; stored as its lowercased name. */
enum class CustomerAppMode {
    PRODUCTION,
    TEST,
    ;

    /** The system status screen is a diagnostics aid, shown only outside production. */
    fun showsSystemStatus(): Boolean = this != PRODUCTION

    companion object {
        /** Unknown, blank or missing values read as [PRODUCTION]. */
        fun fromStored(raw: String?): CustomerAppMode =
            entries.firstOrNull { it.name.equals(raw?.trim(), ignoreCase = true) } ?: PRODUCTION
    }
}
