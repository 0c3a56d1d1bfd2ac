package com.sysanex.realtime

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.json.JSONObject

/**
 * One Mercure SSE subscription: a `topic` query parameter per topic and the subscriber token as
 * Bearer. Callbacks run on the main thread and only for the current stream. A closed or failed
 * stream reports onDisconnected once and is not reopened here: the caller reconnects with a fresh
 * token.
 */
class MercureSseClient(
    private val httpClient: OkHttpClient,
    private val onEvent: (JSONObject) -> Unit,
    private val onOpen: () -> Unit,
    private val onDisconnected: () -> Unit,
) {
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var eventSource: EventSource? = null

    fun start(hubUrl: String, topics: List<String>, token: String) {
        stop()
        // Like the fleet stream, a blank or malformed hub or no topic opens nothing.
        val url = hubUrl.toHttpUrlOrNull()?.newBuilder() ?: return
        if (topics.isEmpty()) return
        topics.forEach { url.addQueryParameter("topic", it) }
        val request = Request.Builder().url(url.build()).header("Accept", "text/event-stream")
        if (token.isNotBlank()) request.header("Authorization", "Bearer $token")
        eventSource = EventSources.createFactory(httpClient).newEventSource(request.build(), Listener())
    }

    fun stop() {
        val source = eventSource
        eventSource = null
        source?.cancel()
    }

    private inner class Listener : EventSourceListener() {
        private val ended = AtomicBoolean(false)

        private fun post(source: EventSource, block: () -> Unit) {
            main.post { if (source === eventSource) block() }
        }

        override fun onOpen(eventSource: EventSource, response: Response) = post(eventSource, onOpen)

        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            // Blank and non-JSON data are dropped; the envelope carries its own type.
            val json = runCatching { JSONObject(data) }.getOrNull() ?: return
            post(eventSource) { this@MercureSseClient.onEvent(json) }
        }

        override fun onClosed(eventSource: EventSource) = ended(eventSource)

        override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) = ended(eventSource)

        private fun ended(source: EventSource) {
            if (ended.compareAndSet(false, true)) post(source, onDisconnected)
        }
    }

    companion object {
        /** The fleet stream's client: no read timeout, since the stream idles between events. */
        fun sseHttpClient(): OkHttpClient = FleetMercureSubscriber.sseHttpClient()
    }
}
