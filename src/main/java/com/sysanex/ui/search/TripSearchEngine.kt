package com.sysanex.ui.search

import com.sysanex.network.SysanexApi
import com.sysanex.network.model.CompanyOption
import com.sysanex.network.model.SearchTripRow
import com.sysanex.network.model.TripRouteValidation

/**
 * Client-side TTL cache fronting [SysanexApi] search calls.
 *
 * [clockMs] supplies the current time used for TTL checks.
 */
class TripSearchEngine(
    private val api: SysanexApi = SysanexApi.shared,
    private val baseUrl: String = "https://api.service.example",
    /** Locale tag included in cache keys; defaults to the `Accept-Language` tag. */
    private val localeTag: () -> String = { SysanexApi.acceptLanguageTag },
    private val clockMs: () -> Long = { System.currentTimeMillis() },
    private val cacheMaxEntries: Int = DEFAULT_CACHE_MAX_ENTRIES,
    private val cacheTtlMs: Long = DEFAULT_CACHE_TTL_MS,
) {
    // Origins and destinations use separate caches. Each holds up to cacheMaxEntries entries, with
    // the same TTL and clock.
    private val originsCache = LruTtlCache<String, List<String>>(cacheMaxEntries, cacheTtlMs, clockMs)
    private val destinationsCache = LruTtlCache<String, List<String>>(cacheMaxEntries, cacheTtlMs, clockMs)

    companion object {
        /** Default LRU capacity per cache (`origins` and `destinations` each). */
        const val DEFAULT_CACHE_MAX_ENTRIES: Int = 32

        /** Default freshness window: five minutes. */
        const val DEFAULT_CACHE_TTL_MS: Long = 5 * 60_000L
    }

    private fun originsKey(q: String?): String {
        // The locale tag is read on every call, so a language change makes new keys. Casing and
        // spaces are ignored, so " EN-US" becomes "en-us".
        val locale = localeTag().trim().lowercase()
        // A null query and a whitespace-only query share one key. On a miss the request still
        // sends the untrimmed query.
        val queryPart = q?.trim().orEmpty()
        // The "o|" prefix and baseUrl keep entries apart from destination keys and other servers.
        // For example, query " man " gives "o|en-us|<baseUrl>|man".
        return "o|$locale|$baseUrl|$queryPart"
    }

    private fun destinationsKey(origin: String, q: String?): String {
        val locale = localeTag().trim().lowercase()
        val originPart = origin.trim()
        val queryPart = q?.trim().orEmpty()
        return "d|$locale|$baseUrl|$originPart|$queryPart"
    }

    /**
     * Loads origin labels, consulting TTL cache before the network.
     */
    suspend fun loadOrigins(query: String?): Result<List<String>> {
        val key = originsKey(query)
        // On a cache hit the call returns without touching the network.
        originsCache.get(key)?.let { cached ->
            return Result.success(cached)
        }
        val result = api.searchOrigins(baseUrl, query)
        // Only successes are cached, so a failure is retried on the next call.
        if (result.isSuccess) {
            originsCache.put(key, result.getOrThrow())
        }
        return result
    }

    /**
     * Loads destinations for an origin, consulting TTL cache before the network.
     */
    suspend fun loadDestinations(origin: String, query: String?): Result<List<String>> {
        val key = destinationsKey(origin, query)
        destinationsCache.get(key)?.let { cached ->
            return Result.success(cached)
        }
        val result = api.searchDestinations(baseUrl, origin, query)
        if (result.isSuccess) {
            destinationsCache.put(key, result.getOrThrow())
        }
        return result
    }

    /**
     * Public operator list (not cached).
     */
    suspend fun loadCompanies(): Result<List<CompanyOption>> = api.listPublicCompanies(baseUrl)

    /**
     * Route validation for the given origin and destination labels.
     */
    suspend fun validateRoute(
        origin: String,
        destination: String,
    ): Result<TripRouteValidation> = api.validateTripRoute(baseUrl, origin, destination)

    /**
     * Journeys for `filters` when both labels are non-blank; otherwise returns empty success.
     */
    suspend fun search(filters: TripSearchFilters): Result<List<SearchTripRow>> {
        val origin = filters.origin.trim()
        val destination = filters.destination.trim()
        // Checked after trimming. A blank origin or destination returns an empty list without a
        // network call.
        if (origin.isBlank() || destination.isBlank()) {
            return Result.success(emptyList())
        }
        return api.searchJourneys(baseUrl, origin, destination)
    }

    /** Drops every in-memory entry so the next load hits the network again. */
    fun clearCacheForTests() {
        originsCache.clear()
        destinationsCache.clear()
    }

    /** Sum of origin and destination cache sizes (for unit assertions). */
    fun cacheSizeForTests(): Int = originsCache.size() + destinationsCache.size()
}
