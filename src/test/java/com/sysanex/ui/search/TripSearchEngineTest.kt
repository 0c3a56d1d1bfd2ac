/*
 * Runs the trip search engine against an OkHttp interceptor instead of a network. The interceptor
 * records each path and query, fails the next request with 500 when asked, and returns one journey
 * for the journeys path and a suggestion list for any other path. The locale and the clock are
 * read through fields that the tests change between calls, so they show when the engine builds a
 * new cache key or treats an entry as expired.
 */
package com.sysanex.ui.search

import com.sysanex.network.SysanexApi
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripSearchEngineTest {
    private val requests = mutableListOf<String>()
    private var failNext = false
    private var now = 0L
    private var locale = "en"
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val url = chain.request().url
        requests += url.encodedPath + "?" + url.query.orEmpty()
        // The failure applies to one request only, because the flag is cleared as it is used.
        val code = if (failNext) 500.also { failNext = false } else 200
        val body = if (url.encodedPath.endsWith("/journeys")) {
            """{"items":[{"legs":[{"routeId":"r-1","tripId":"t-1","boardAt":"Riverside","alightAt":"Hilltop"}]}]}"""
        } else {
            """{"items":["Riverside","Midway"]}"""
        }
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("x")
            .body(body.toResponseBody("application/json".toMediaType())).build()
    }.build()
    /**
     * The lambdas read the mutable fields on each call, so changing locale or now between calls
     * takes effect at once.
     */
    private val engine = TripSearchEngine(SysanexApi(client), "https://search.test", { locale }, { now })

    @Test
    fun searchNeedsBothTrimmedPlacesAndSendsThem() = runBlocking {
        assertEquals(emptyList<Any>(), engine.search(TripSearchFilters(origin = "  ", destination = "Hilltop")).getOrThrow())
        // A blank origin gives an empty result without any request.
        assertEquals(emptyList<String>(), requests)

        val rows = engine.search(TripSearchFilters(origin = " Riverside ", destination = "Hilltop ")).getOrThrow()
        assertEquals(listOf("t-1"), rows.map { it.tripId })
        // The spaces around both places are trimmed before they are sent.
        assertEquals(listOf("/api/trip-routes/journeys?origin=Riverside&destination=Hilltop"), requests)
    }

    @Test
    fun suggestionsAreCachedPerLocaleAndQueryUntilTheyExpire() = runBlocking {
        failNext = true
        assertTrue(engine.loadOrigins("ri").isFailure)
        // A failure is not cached; trimmed queries share one entry.
        engine.loadOrigins("ri")
        engine.loadOrigins(" ri ")
        // The failed request and one successful one: "ri" and " ri " trim to the same key, so the
        // third call is served from the cache.
        assertEquals(2, requests.size)
        engine.loadDestinations("Riverside", null)
        engine.loadDestinations(" Riverside", " ")
        // A null destination and a blank one share one entry for the same trimmed origin.
        assertEquals(3, requests.size)

        locale = "fil"
        engine.loadOrigins("ri")
        // A new locale needs a new entry, so "ri" is requested again.
        assertEquals(4, requests.size)
        now = TripSearchEngine.DEFAULT_CACHE_TTL_MS + 1
        engine.loadOrigins("ri")
        // The entry was stored at time 0, so at one millisecond past the default limit it has
        // expired and is fetched again.
        assertEquals(5, requests.size)
    }
}
