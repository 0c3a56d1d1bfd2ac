/*
 * Sends a trip ID to every registered callback, skipping blank IDs. The copy-on-write list lets
 * listeners register or unregister while a notification is being delivered.
 */
package com.sysanex.realtime

import java.util.concurrent.CopyOnWriteArrayList

/** Trip live position updates for the customer app. */
object CustomerTripLiveRefreshBus {
    private val listeners = CopyOnWriteArrayList<(String) -> Unit>()

    fun addListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    fun notifyPosition(tripId: String) {
        if (tripId.isBlank()) return
        listeners.forEach { it(tripId) }
    }
}
