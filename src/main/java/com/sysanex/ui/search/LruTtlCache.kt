/*
 * Caches values by key, dropping an entry once it is older than the time-to-live and evicting the
 * least recently used key when full; every public method is synchronized on the instance.
 */
package com.sysanex.ui.search

/**
 * Small in-memory cache with least-recently-used eviction and time-to-live.
 *
 * ```
 * val searchCache = LruTtlCache<String, List<Route>>(
 *     maxEntries = 32,
 *     ttlMs = 2 * 60_000L,
 *     clockMs = { SystemClock.elapsedRealtime() },
 * )
 * searchCache.put(query, results)
 * searchCache.get(query)?.let(::render)
 * ```
 */
class LruTtlCache<K, V>(
    private val maxEntries: Int,
    private val ttlMs: Long,
    private val clockMs: () -> Long,
) {

    private data class Entry<V>(
        val value: V,
        val storedAtMs: Long,
    )

    /**
     * With access order enabled, each get or put moves its key to the end, so the eldest entry is
     * the least recently used one, and it is removed right after an insert pushes size past
     * maxEntries.
     */
    private val map = object : LinkedHashMap<K, Entry<V>>(
        maxEntries.coerceAtLeast(1),
        0.75f,
        true,
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, Entry<V>>?): Boolean =
            size > this@LruTtlCache.maxEntries
    }

    @Synchronized
    fun get(key: K): V? {
        val entry = map[key] ?: return null
        // Expiry is checked only on read; for example, with ttlMs 1000, an entry stored at 5000 is
        // still returned at 6000 and dropped at 6001.
        if (clockMs() - entry.storedAtMs > ttlMs) {
            map.remove(key)
            return null
        }
        return entry.value
    }

    @Synchronized
    fun put(key: K, value: V) {
        // Replacing a key restarts its time-to-live.
        map[key] = Entry(value, clockMs())
    }

    @Synchronized
    fun clear() {
        map.clear()
    }

    @Synchronized
    fun size(): Int = map.size
}
