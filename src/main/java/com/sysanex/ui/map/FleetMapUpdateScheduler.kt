/*
 * Collects unit updates and delivers them in debounced batches through onFlush. The clock,
 * scheduling and cancelling are injected, so the timing can be driven from outside. submit merges
 * units by id into pending and restarts the debounce timer unless paused. flushNow hands over
 * everything pending and records the flush time. A replace-all submission discards earlier pending
 * units and marks the next flush as a full replacement.
 */
package com.sysanex.ui.map

import com.sysanex.network.model.FleetMapUnit

class FleetMapUpdateScheduler(
    private val debounceMs: Long = DEFAULT_DEBOUNCE_MS,
    private val nowMs: () -> Long = { System.currentTimeMillis() },
    private val schedule: (delayMs: Long, runnable: Runnable) -> Unit,
    private val cancel: (Runnable) -> Unit,
    private val onFlush: (Flush) -> Unit,
) {
    data class Flush(
        val units: List<FleetMapUnit>,
        val replaceAll: Boolean,
    )

    companion object {
        const val DEFAULT_DEBOUNCE_MS = 200L
        const val FRESH_BUFFER_MS = 5_000L
    }

    // Keyed by unit id and kept in insertion order, so a later update of the same unit overwrites
    // the earlier one but keeps its first position.
    private val pending = LinkedHashMap<String, FleetMapUnit>()
    private var replaceAllPending = false
    private var lastFlushAtMs = 0L
    private var paused = false

    private val flushRunnable = Runnable { flushNow() }

    val lastFlushAgeMs: Long
        get() = if (lastFlushAtMs == 0L) Long.MAX_VALUE else nowMs() - lastFlushAtMs

    fun pause() {
        paused = true
        // While paused, submissions only accumulate; resume then flushes them at once or restarts
        // the debounce.
        cancel(flushRunnable)
    }

    fun resume(flushImmediately: Boolean = true) {
        paused = false
        if (flushImmediately && pending.isNotEmpty()) {
            flushNow()
        } else if (pending.isNotEmpty()) {
            scheduleDebounced()
        }
    }

    fun submit(units: List<FleetMapUnit>, replaceAll: Boolean) {
        if (replaceAll) {
            pending.clear()
            replaceAllPending = true
        }
        units.forEach { unit ->
            if (unit.id.isNotBlank()) {
                pending[unit.id] = unit
            }
        }
        if (paused) {
            return
        }
        scheduleDebounced()
    }

    fun flushNow() {
        cancel(flushRunnable)
        // A replace-all with no units still flushes, so an empty full replacement reaches onFlush.
        if (pending.isEmpty() && !replaceAllPending) {
            return
        }
        val units = pending.values.toList()
        val replaceAll = replaceAllPending
        pending.clear()
        replaceAllPending = false
        lastFlushAtMs = nowMs()
        onFlush(Flush(units = units, replaceAll = replaceAll))
    }

    fun clear() {
        cancel(flushRunnable)
        pending.clear()
        replaceAllPending = false
    }

    private fun scheduleDebounced() {
        cancel(flushRunnable)
        schedule(debounceMs, flushRunnable)
    }
}
