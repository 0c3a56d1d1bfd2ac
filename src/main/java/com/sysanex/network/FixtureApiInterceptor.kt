/*
 * Short-circuits OkHttp requests in local mode: nothing is sent, and the method and URL path pick
 * a fixture whose asset text becomes a JSON response with the fixture's status code. In production
 * mode the chain proceeds untouched. The store is checked on every request, so switching source
 * takes effect immediately.
 */
package com.sysanex.network

import com.sysanex.diagnostics.DiagnosticsAppContext
import java.net.URI
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * OkHttp interceptor that serves JSON from `assets/api-fixtures/` when [ApiSourceStore.isLocal].
 *
 * Path is resolved from the full request URL (any host/port). Unknown routes return 404.
 */
class FixtureApiInterceptor(
    private val delayMs: Long = DEFAULT_DELAY_MS,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!ApiSourceStore.isLocal) {
            return chain.proceed(request)
        }

        // Only the path is used, so host and query string do not affect routing; an unparsable URL
        // gives an empty path.
        val path = runCatching { URI(request.url.toString()).path }.getOrNull() ?: ""
        val fixture = FixtureApiRoutes.resolveAsset(request.method, path)
        // The sleep blocks the calling thread and also applies to missing routes; zero or negative
        // disables it.
        if (delayMs > 0) {
            Thread.sleep(delayMs)
        }

        val (code, body) = if (fixture == null) {
            HTTP_NOT_FOUND to """{"error":"fixture_missing","path":"$path"}"""
        } else {
            // Fixtures marked empty or lacking a file return an empty body with their own code.
            val text = if (fixture.emptyBody || fixture.assetFile == null) {
                ""
            } else {
                readAsset(fixture.assetFile)
            }
            fixture.code to text
        }

        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message("OK")
            .body(body.toResponseBody(JSON_MEDIA))
            .build()
    }

    private fun readAsset(fileName: String): String {
        // Reading a fixture throws IllegalStateException unless the diagnostics context was
        // registered first.
        val context = DiagnosticsAppContext.getOrNull()
            ?: error("DiagnosticsAppContext required for local API fixtures")
        return context.assets.open("$ASSETS_DIR/$fileName").bufferedReader().use { it.readText() }
    }

    companion object {
        const val DEFAULT_DELAY_MS = 600L
        private const val ASSETS_DIR = "api-fixtures"
        private const val HTTP_NOT_FOUND = 404
        private val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()
    }
}
