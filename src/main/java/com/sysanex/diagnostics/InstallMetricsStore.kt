/*
 * Gathers install metrics from three sources: a launch counter in its own SharedPreferences file,
 * storage figures cached in memory by refreshStorage, and the live traffic counters of
 * DiagnosticsHttp. snapshot reads all of them at once, so the storage values are only as fresh as
 * the last init or refreshStorage call.
 */
package com.sysanex.diagnostics

import android.content.Context
import java.io.File

/** Keeps the launch count across starts, measures the app's storage and reads [DiagnosticsHttp]'s counters. */
object InstallMetricsStore {
    private const val PREFS = "install_metrics"
    private const val KEY_LAUNCH_COUNT = "launch_count"

    /**
     * Zero until init or refreshStorage first runs in this process.
     */
    @Volatile
    private var storageUsedBytes = 0L

    @Volatile
    private var storageFreeBytes = 0L

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun init(context: Context) {
        refreshStorage(context)
    }

    fun recordLaunch(context: Context) {
        val p = prefs(context)
        p.edit().putLong(KEY_LAUNCH_COUNT, p.getLong(KEY_LAUNCH_COUNT, 0L) + 1).apply()
    }

    /** Used = everything under the app's data directory; free = space left on its volume. */
    fun refreshStorage(context: Context) {
        // The data directory is taken as the parent of filesDir. If filesDir has no parent,
        // filesDir alone is measured.
        val dataDir = context.applicationContext.filesDir.parentFile ?: context.filesDir
        storageUsedBytes = sizeOf(dataDir)
        storageFreeBytes = dataDir.usableSpace
    }

    fun snapshot(context: Context): InstallMetricsSnapshot =
        InstallMetricsSnapshot(
            bytesSent = DiagnosticsHttp.bytesSent.get(),
            bytesReceived = DiagnosticsHttp.bytesReceived.get(),
            errorCount = DiagnosticsHttp.errorCount.get(),
            launchCount = prefs(context).getLong(KEY_LAUNCH_COUNT, 0L),
            storageUsedBytes = storageUsedBytes,
            storageFreeBytes = storageFreeBytes,
        )

    /**
     * Recursive sum of file lengths. A directory whose listFiles returns null counts as zero.
     */
    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles().orEmpty().sumOf { sizeOf(it) } else file.length()
}
