/*
 * Keeps one process-wide client snapshot for request headers; until configure runs, or after
 * clearForTests, current returns a fallback with version unknown, locale en and a blank device id.
 */
package com.sysanex.network

/**
 * Holds the mobile client context sent as headers with backend requests.
 */
object ClientDeviceHeaderProvider {

    @Volatile
    private var configured: Snapshot? = null

    data class Snapshot(
        val source: String = SysanexApi.CLIENT_SOURCE_CUSTOMER,
        val appName: String = "sysaNex",
        val appVersion: String,
        val appLocale: String,
        val deviceId: String,
    )

    fun configure(snapshot: Snapshot) {
        configured = snapshot
    }

    fun current(): Snapshot =
        configured ?: Snapshot(appVersion = "unknown", appLocale = "en", deviceId = "")

    fun clearForTests() {
        configured = null
    }
}
