/*
 * Thin wrapper that gives the HTTP client and the event, open and disconnect callbacks to a
 * MercureSseClient and forwards start and stop to it. The companion hands out that class's
 * OkHttpClient factory.
 */
package com.sysanex.realtime

import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Subscribes to Mercure SSE topics for the customer.
 */
class CustomerMercureListener(
    httpClient: OkHttpClient,
    onEvent: (JSONObject) -> Unit,
    onOpen: () -> Unit = {},
    onDisconnected: () -> Unit = {},
) {

    private val client = MercureSseClient(httpClient, onEvent, onOpen, onDisconnected)

    fun start(hubUrl: String, topics: List<String>, token: String) {
        client.start(hubUrl, topics, token)
    }

    fun stop() {
        client.stop()
    }

    companion object {
        fun sseHttpClient(): OkHttpClient = MercureSseClient.sseHttpClient()
    }
}
