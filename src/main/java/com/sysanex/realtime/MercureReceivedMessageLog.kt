/*
 * Keeps the most recently received messages in memory, newest first and capped at MAX_ENTRIES, and
 * calls every registered listener after each change. record turns a raw payload into an Entry with
 * a body fallback chain and a shortened raw preview, and snapshot hands out a copy for display.
 */
package com.sysanex.realtime

import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/** The last messages received, kept in memory. */
object MercureReceivedMessageLog {
    data class Entry(
        val receivedAtMs: Long,
        val event: String,
        val type: String,
        val title: String,
        val body: String,
        val rawPreview: String,
    )

    private const val MAX_ENTRIES = 100
    private const val RAW_PREVIEW_MAX = 2_000

    private val entries = CopyOnWriteArrayList<Entry>()
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun snapshot(): List<Entry> = entries.toList()

    fun clear() {
        synchronized(entries) { entries.clear() }
        notifyListeners()
    }

    /**
     * Body tries content, body, short, then message; the event falls back to the type when it is
     * blank.
     */
    fun record(payload: JSONObject) {
        val body = payload.optString("content", "").trim()
            .ifBlank { payload.optString("body", "").trim() }
            .ifBlank { payload.optString("short", "").trim() }
            .ifBlank { payload.optString("message", "").trim() }
        val raw = payload.toString()
        val entry = Entry(
            receivedAtMs = System.currentTimeMillis(),
            event = payload.optString("event", "").trim()
                .ifBlank { payload.optString("type", "").trim() },
            type = payload.optString("type", "").trim(),
            title = payload.optString("title", "").trim(),
            body = body,
            rawPreview = if (raw.length <= RAW_PREVIEW_MAX) {
                raw
            } else {
                // Longer payloads keep the first 2,000 characters plus an ellipsis, so a preview
                // is at most 2,001 characters.
                raw.take(RAW_PREVIEW_MAX) + "…"
            },
        )
        // The insert and the trim share one lock, so concurrent records cannot leave more than
        // MAX_ENTRIES; the oldest entries are dropped from the end.
        synchronized(entries) {
            entries.add(0, entry)
            while (entries.size > MAX_ENTRIES) {
                entries.removeAt(entries.lastIndex)
            }
        }
        // Listeners run on the recording thread after the lock is released.
        notifyListeners()
    }

    private fun notifyListeners() {
        listeners.forEach { it.invoke() }
    }
}
