/*
 * Checks two search-input helpers against controlled time. The cache test moves an injected clock
 * by hand to check the least-recently-read eviction and the time-to-live limit. The debounce test
 * moves Robolectric's main looper in small steps, so that each text change and the single delayed
 * callback can be placed to the millisecond.
 */
package com.sysanex.ui.search

import android.os.Looper
import android.text.SpannableStringBuilder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchInputRulesTest {
    @Test
    fun cacheExpiresOnlyPastTtlAndEvictsLeastRecentlyRead() {
        var now = 1_000L
        val cache = LruTtlCache<String, Int>(maxEntries = 2, ttlMs = 120_000L, clockMs = { now })
        cache.put("a", 1)
        cache.put("b", 2)
        // Reading "a" makes "b" the eldest, so the third entry evicts "b".
        assertEquals(1, cache.get("a"))
        cache.put("c", 3)
        assertNull(cache.get("b"))
        // After "c" evicts "b", the cache holds "a" and "c".
        assertEquals(2, cache.size())

        now = 121_000L
        // "a" was stored at 1 000, so at 121 000 its age is exactly the 120 000 ms limit and it is
        // still returned.
        assertEquals(1, cache.get("a"))
        now = 121_001L
        assertNull(cache.get("a"))
        // At 121 001 "a" is past the limit and is dropped. "c" is just as old but was not read, so
        // it is still counted.
        assertEquals(1, cache.size())
    }

    @Test
    fun quickTypingFiresTheDebouncedActionOnceWithTheLastText() {
        val immediate = mutableListOf<String>()
        val debounced = mutableListOf<String>()
        val watcher = DebouncedTextWatcher(400L, { immediate += it }) { debounced += it }
        val looper = shadowOf(Looper.getMainLooper())

        watcher.afterTextChanged(SpannableStringBuilder("Ri"))
        looper.idleFor(Duration.ofMillis(100))
        watcher.afterTextChanged(SpannableStringBuilder("Riv"))
        // The delay restarted at 100 ms, so by 499 ms it has not yet run out.
        looper.idleFor(Duration.ofMillis(399))
        assertEquals(emptyList<String>(), debounced)
        // At 500 ms, 400 ms after "Riv", the debounced action runs once with the last text. The
        // immediate action saw every change.
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("Ri", "Riv"), immediate)
        assertEquals(listOf("Riv"), debounced)

        watcher.afterTextChanged(SpannableStringBuilder("Rive"))
        // Cancelling drops the pending "Rive" before its delay runs out.
        watcher.cancel()
        looper.idleFor(Duration.ofMillis(1_000))
        assertEquals(listOf("Riv"), debounced)
    }
}
