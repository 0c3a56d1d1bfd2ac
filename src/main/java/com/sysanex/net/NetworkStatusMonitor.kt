/*
 * Publishes online or offline as a StateFlow. start seeds the value from the current network, then
 * registers one default-network callback that republishes on each capability change and on loss.
 * Until start runs, status stays Offline.
 */
package com.sysanex.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.sysanex.network.NetworkConnectionSnapshot
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Follows the default network; online means INTERNET and VALIDATED, as in [NetworkConnectionSnapshot]. */
object NetworkStatusMonitor {
    private val started = AtomicBoolean(false)
    private val mutableStatus = MutableStateFlow(NetworkStatus.Offline)

    val status: StateFlow<NetworkStatus> = mutableStatus.asStateFlow()

    fun start(context: Context) {
        // Only the first call registers; later calls, from any context, return at once.
        if (!started.compareAndSet(false, true)) return
        val app = context.applicationContext
        // Seeded before registering so the value is right even before the first callback arrives.
        publish(isCurrentlyOnline(app))
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    publish(NetworkConnectionSnapshot.fromCapabilities(caps).online)
                }

                override fun onLost(network: Network) {
                    // Losing the default network means offline until a new default network reports
                    // its capabilities.
                    publish(false)
                }
            },
        )
    }

    fun isCurrentlyOnline(context: Context): Boolean = NetworkConnectionSnapshot.capture(context).online

    private fun publish(online: Boolean) {
        mutableStatus.value = if (online) NetworkStatus.Online else NetworkStatus.Offline
    }
}
