package com.sysanex.settings

/** Normalises the stored API base URL: trimmed, with a scheme and without trailing slashes. */
object ApiBaseUrlNormalizer {
    fun resolve(raw: String, fallback: String): String {
        val trimmed = raw.trim().trimEnd('/')
        if (trimmed.isEmpty()) return fallback
        return if (trimmed.contains("://")) trimmed else "https://$trimmed"
    }
}
