/*
 * Two-state connectivity value: the network is either reachable or not.
 */
package com.sysanex.net

enum class NetworkStatus {
    Online,
    Offline,
}
