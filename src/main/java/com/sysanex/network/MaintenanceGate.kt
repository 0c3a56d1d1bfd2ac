package com.sysanex.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide maintenance-mode state, driven by HTTP 503 + [MaintenanceErrors.ERROR_CODE].
 * Listeners are notified on the main thread when the state or message changes.
 */
object MaintenanceGate {
    private val active = AtomicBoolean(false)

    @Volatile
    private var message: String? = null

    /**
     * Copy-on-write lets listeners add or remove themselves while a dispatch is iterating.
     */
    private val listeners = CopyOnWriteArrayList<(Boolean, String?) -> Unit>()

    fun isActive(): Boolean = active.get()

    fun message(): String? = message

    fun addListener(listener: (Boolean, String?) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Boolean, String?) -> Unit) {
        listeners.remove(listener)
    }

    /** Enters maintenance mode (or refreshes the message). Safe to call off the main thread. */
    fun enter(serverMessage: String?) {
        val trimmed = serverMessage?.trim()?.takeIf { it.isNotBlank() }
        val was = active.getAndSet(true)
        val previous = message
        // A null or blank message keeps the previous message instead of clearing it.
        if (trimmed != null) {
            message = trimmed
        }
        // Notifies only on first entry or a changed message; repeated calls with the same message
        // stay silent.
        if (!was || previous != message) {
            notifyListeners()
        }
    }

    /** Leaves maintenance mode and notifies listeners if it was active. */
    fun clear() {
        // getAndSet ensures only one concurrent caller clears and notifies.
        if (!active.getAndSet(false)) {
            return
        }
        message = null
        notifyListeners()
    }

    fun clearForTests() {
        active.set(false)
        message = null
        listeners.clear()
    }

    private fun notifyListeners() {
        // Values are captured now, so a posted dispatch reports the state at notify time even if
        // it changes first.
        val snapshot = active.get()
        val msg = message
        val dispatch = { listeners.forEach { it(snapshot, msg) } }
        // Without a main looper, as in plain JVM tests, listeners run synchronously on the caller.
        val main = runCatching { Looper.getMainLooper() }.getOrNull()
        if (main == null) {
            dispatch()
            return
        }
        if (Looper.myLooper() == main) {
            dispatch()
        } else {
            Handler(main).post { dispatch() }
        }
    }
}
