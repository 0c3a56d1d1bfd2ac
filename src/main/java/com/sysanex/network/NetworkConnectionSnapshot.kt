/*
 * Reads the device's active network from ConnectivityManager and turns it into a snapshot. capture
 * finds the active network's capabilities and passes them to fromCapabilities, which derives
 * online status, a transport label, link bandwidth and a metered flag. A missing network or
 * missing capabilities falls back to a fixed offline default.
 */
package com.sysanex.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Point-in-time read of the device link.
 */
data class NetworkConnectionSnapshot(
    val online: Boolean,
    val transport: String,
    val downstreamKbps: Int,
    val upstreamKbps: Int,
    val metered: Boolean,
) {
    companion object {
        const val TRANSPORT_WIFI = "Wi-Fi"
        const val TRANSPORT_CELLULAR = "Cellular"
        const val TRANSPORT_ETHERNET = "Ethernet"
        const val TRANSPORT_OTHER = "Other"
        const val TRANSPORT_NONE = "None"

        /**
         * Needs a Context that can supply the connectivity service; when there is no active
         * network, null is passed on.
         */
        fun capture(context: Context): NetworkConnectionSnapshot {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val net = cm.activeNetwork
            val caps = if (net != null) cm.getNetworkCapabilities(net) else null
            return fromCapabilities(caps)
        }

        fun fromCapabilities(caps: NetworkCapabilities?): NetworkConnectionSnapshot {
            // Without capabilities the snapshot is offline, with transport None, zero bandwidth
            // and metered set to true.
            if (caps == null) {
                return NetworkConnectionSnapshot(
                    online = false,
                    transport = TRANSPORT_NONE,
                    downstreamKbps = 0,
                    upstreamKbps = 0,
                    metered = true,
                )
            }
            // Both capabilities are required, so a connected link that is not yet validated reads
            // as offline.
            val online = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            // The checks run in order, so a network reporting both Wi-Fi and cellular is labelled
            // Wi-Fi.
            val transport = when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TRANSPORT_WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TRANSPORT_CELLULAR
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> TRANSPORT_ETHERNET
                else -> TRANSPORT_OTHER
            }
            // Negative reported bandwidth is clamped to 0.
            val down = caps.linkDownstreamBandwidthKbps.coerceAtLeast(0)
            val up = caps.linkUpstreamBandwidthKbps.coerceAtLeast(0)
            // The network counts as metered unless it explicitly has the not-metered capability.
            val metered = !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            return NetworkConnectionSnapshot(
                online = online,
                transport = transport,
                downstreamKbps = down,
                upstreamKbps = up,
                metered = metered,
            )
        }
    }
}
