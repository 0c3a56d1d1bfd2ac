/*
 * Carries one reading of the installation's counters and storage figures and turns it into a JSON
 * object.
 */
package com.sysanex.diagnostics

import org.json.JSONObject

/** Traffic, error, launch and storage figures of this installation. */
data class InstallMetricsSnapshot(
    val bytesSent: Long,
    val bytesReceived: Long,
    val errorCount: Long,
    val launchCount: Long,
    val storageUsedBytes: Long,
    val storageFreeBytes: Long,
) {
    /**
     * Keys match the property names. Each put returns the same object, which is what lets the
     * calls chain.
     */
    fun toJson(): JSONObject =
        JSONObject()
            .put("bytesSent", bytesSent)
            .put("bytesReceived", bytesReceived)
            .put("errorCount", errorCount)
            .put("launchCount", launchCount)
            .put("storageUsedBytes", storageUsedBytes)
            .put("storageFreeBytes", storageFreeBytes)
}
