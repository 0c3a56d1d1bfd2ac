package com.sysanex.realtime

import java.util.concurrent.CopyOnWriteArrayList

/** Tells the open orders list to reload after a Mercure event about an order. */
object CustomerOrdersRefreshBus {
    /** Removal needs the same lambda instance. */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun notifyRefresh() {
        listeners.forEach { it() }
    }
}
