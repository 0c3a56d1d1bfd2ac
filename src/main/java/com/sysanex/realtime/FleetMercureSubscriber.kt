/*
 * Opens a server-sent events stream to a Mercure hub for one topic and passes each event whose
 * data parses as a JSON object to `onEvent`. `onConnected` runs when the stream opens, and
 * `onDisconnected` runs on close or failure; nothing here reconnects. Calling `start` again, or
 * `stop`, cancels the current stream. The companion builds one shared OkHttpClient lazily and
 * derives the hub URL from the API base.
 */
package com.sysanex.realtime

import com.sysanex.diagnostics.DiagnosticsHttp
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.json.JSONObject

/** SSE subscriber for fleet map Mercure topic. */
class FleetMercureSubscriber(
    private val httpClient: OkHttpClient,
    private val onEvent: (JSONObject) -> Unit,
    private val onConnected: () -> Unit = {},
    private val onDisconnected: () -> Unit = {},
) {
    private var eventSource: EventSource? = null
    // This field is swapped on each `start`, while the listener keeps its own local copy. So
    // `stop` silences only the stream that is current when it runs.
    private var stopped = AtomicBoolean(false)

    fun start(hubUrl: String, topic: String) {
        // Any previous stream is cancelled first. With a blank hubUrl or topic, no stream is
        // opened. Each stream gets its own flag, so a late callback of a cancelled one stays silent.
        stop()
        val stopped = AtomicBoolean(false).also { this.stopped = it }
        if (hubUrl.isBlank() || topic.isBlank()) return

        // `toHttpUrl` throws IllegalArgumentException on a malformed `hubUrl`, and the exception
        // leaves `start` before any stream is opened.
        val url = hubUrl.toHttpUrl().newBuilder()
            .addQueryParameter("topic", topic)
            .build()

        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .build()

        eventSource = EventSources.createFactory(httpClient)
            .newEventSource(
                request,
                object : EventSourceListener() {
                    override fun onOpen(eventSource: EventSource, response: Response) {
                        if (!stopped.get()) onConnected()
                    }

                    override fun onEvent(
                        eventSource: EventSource,
                        id: String?,
                        type: String?,
                        data: String,
                    ) {
                        if (stopped.get() || data.isBlank()) return
                        // Data that is not a JSON object is dropped without calling any callback.
                        runCatching { JSONObject(data) }
                            .onSuccess(onEvent)
                    }

                    override fun onClosed(eventSource: EventSource) {
                        if (!stopped.get()) onDisconnected()
                    }

                    override fun onFailure(
                        eventSource: EventSource,
                        t: Throwable?,
                        response: Response?,
                    ) {
                        // Failure is reported the same way as a normal close; the Throwable and
                        // Response are not passed on.
                        if (!stopped.get()) onDisconnected()
                    }
                },
            )
    }

    fun stop() {
        stopped.set(true)
        eventSource?.cancel()
        eventSource = null
    }

    companion object {
        const val FLEET_TOPIC = "live"

        @Volatile
        private var sharedClient: OkHttpClient? = null

        fun sseHttpClient(): OkHttpClient =
            sharedClient ?: synchronized(this) {
                sharedClient ?: OkHttpClient.Builder()
                    .eventListenerFactory(DiagnosticsHttp.eventListenerFactory())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()
                    .also { sharedClient = it }
            }

        /**
         * For example, a base ending in "/api/" yields ".../api/.well-known/mercure", with no
         * doubled slash.
         */
        fun hubUrlFromApiBase(apiBaseUrl: String): String =
            apiBaseUrl.trimEnd('/') + "/.well-known/mercure"
    }
}
