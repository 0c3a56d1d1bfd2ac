package com.sysanex.diagnostics

/** Device facts sent with the app-start report. */
data class DeviceDiagnosticsSnapshot(
    val manufacturer: String,
    val brand: String,
    val model: String,
    val screenWidthPx: Int,
    val screenHeightPx: Int,
    val densityDpi: Int,
    val language: String,
    val osName: String,
    val osVersion: String,
    val sdkInt: Int,
)
