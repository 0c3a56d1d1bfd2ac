/*
 * Stamps each outgoing request with the client snapshot, read fresh on every call, so a later
 * configure affects the next request without rebuilding the client.
 */
package com.sysanex.network

import okhttp3.Interceptor
import okhttp3.Response

class ClientDeviceHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val snapshot = ClientDeviceHeaderProvider.current()
        // header replaces any existing value of the same name rather than adding a second one.
        val request = chain.request().newBuilder()
            .header(SysanexApi.CLIENT_SOURCE_HEADER, snapshot.source)
            .header(HEADER_APP_NAME, snapshot.appName)
            .header(HEADER_APP_VERSION, snapshot.appVersion)
            .header(HEADER_APP_LOCALE, snapshot.appLocale)
            .apply {
                // A blank device id, as in the unconfigured fallback, leaves this header out
                // entirely.
                if (snapshot.deviceId.isNotBlank()) {
                    header(HEADER_DEVICE_ID, snapshot.deviceId)
                }
            }
            .build()
        return chain.proceed(request)
    }

    companion object {
        const val HEADER_APP_NAME = "X-ST-App-Name"
        const val HEADER_APP_VERSION = "X-ST-App-Version"
        const val HEADER_APP_LOCALE = "X-ST-App-Locale"
        const val HEADER_DEVICE_ID = "X-ST-Device-Id"
    }
}
