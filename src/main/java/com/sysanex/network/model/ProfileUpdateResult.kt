package com.sysanex.network.model

/** The profile values the backend reports back after an update. */
data class ProfileUpdateResult(
    val fullName: String,
    val preferredLocale: String,
)
