package com.sysanex.ui.search

import com.sysanex.ui.common.LoaderMinDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Coordinates origin and destination autocomplete requests.
 *
 * Skeleton state is emitted immediately when a query is non-empty; blank text clears
 * suggestions without keeping the loader active. Dropdown state is emitted when the
 * listbox should appear after the load finishes.
 *
 * @param searchEngine Data gateway for origin and destination lookups.
 * @param onFieldLoading Emits per-field loading flags during the fetch.
 * @param onOriginsReady Emits the latest origin suggestions and dropdown intent.
 * @param onDestinationsReady Emits the latest destination suggestions and dropdown intent.
 * @param isActive Returns whether results should still be delivered.
 * @param clockMs Clock source for skeleton timing.
 * @param awaitRemaining Applies the skeleton minimum duration.
 */
class RouteAutocompleteCoordinator(
    private val searchEngine: TripSearchEngine,
    private val scope: CoroutineScope,
    private val onFieldLoading: (origin: Boolean, destination: Boolean) -> Unit,
    private val onOriginsReady: (places: List<String>, showDropdown: Boolean) -> Unit,
    private val onDestinationsReady: (places: List<String>, showDropdown: Boolean) -> Unit,
    private val isActive: () -> Boolean = { true },
    private val clockMs: () -> Long = { System.currentTimeMillis() },
    private val awaitRemaining: suspend (Long, Long) -> Unit = { startedAtMs, minimumMs ->
        LoaderMinDuration.awaitRemaining(startedAtMs, minimumMs)
    },
) {
    // Bumped by every begin, load and cancel call; a job keeps the value it started with and drops
    // its results once the two differ.
    private var originsGeneration: Long = 0L

    private var destinationsGeneration: Long = 0L

    private var originsJob: Job? = null
    private var destinationsJob: Job? = null

    /**
     * Clears prior origin suggestions and starts a wait state for [trimmedQuery].
     *
     * Blank text stays cleared; non-blank text shows origin skeleton rows without opening
     * the dropdown until [loadOrigins] finishes.
     */
    fun beginOriginWait(trimmedQuery: String) {
        // Bumping here also invalidates any in-flight origin load, so its late results cannot
        // overwrite the cleared list.
        originsGeneration++
        onOriginsReady(emptyList(), false)
        if (trimmedQuery.isEmpty()) {
            onFieldLoading(false, false)
        } else {
            onFieldLoading(true, false)
        }
    }

    /**
     * Clears prior destination suggestions and starts a wait state for [trimmedQuery].
     *
     * No-ops when [origin] is blank. Blank query text stays cleared without pending UI.
     */
    fun beginDestinationWait(origin: String, trimmedQuery: String) {
        if (origin.isBlank()) return
        destinationsGeneration++
        onDestinationsReady(emptyList(), false)
        if (trimmedQuery.isEmpty()) {
            onFieldLoading(false, false)
        } else {
            onFieldLoading(false, true)
        }
    }

    /**
     * Loads origin suggestions matching [query].
     *
     * @param skipIfSelected Skip when the trimmed [query] equals this value.
     * @param query Optional API query for [TripSearchEngine.loadOrigins].
     */
    fun loadOrigins(query: String? = null, skipIfSelected: String? = null) {
        val trimmed = query?.trim().orEmpty()
        // Skips refetching when the text equals the chosen value; blank text never skips.
        if (skipIfSelected != null && trimmed.isNotEmpty() && trimmed == skipIfSelected) return
        originsGeneration++
        val generation = originsGeneration
        // Clear prior suggestions immediately; skeleton shows the replacement fetch.
        onOriginsReady(emptyList(), false)
        originsJob?.cancel()
        originsJob = scope.launch {
            // A blank query still fetches, but without showing the origin skeleton.
            if (trimmed.isNotEmpty()) {
                onFieldLoading(true, false)
            }
            val startedAt = clockMs()
            var loadedPlaces: List<String> = emptyList()
            // On failure nothing is emitted and loadedPlaces stays empty, so the loader clears
            // with no dropdown.
            searchEngine.loadOrigins(query).onSuccess { loaded ->
                // Ignore stale responses from superseded requests or after becoming inactive.
                if (generation != originsGeneration || !isActive()) return@onSuccess
                loadedPlaces = loaded
                // Results are shown at once with the dropdown closed; it opens only after the
                // minimum duration.
                onOriginsReady(loaded, false)
            }
            // Keeps the skeleton for at least 450 ms from startedAt; a 120 ms fetch waits about
            // 330 ms more.
            awaitRemaining(startedAt, LoaderMinDuration.AUTOCOMPLETE_MS)
            // Checked again because a newer request or cancel may have bumped the counter during
            // the wait; otherwise this job would clear the newer request's loader.
            if (generation != originsGeneration || !isActive()) return@launch
            onFieldLoading(false, false)
            val showDropdown =
                trimmed.isNotEmpty() &&
                    loadedPlaces.isNotEmpty() &&
                    (skipIfSelected == null || trimmed != skipIfSelected)
            if (showDropdown) {
                onOriginsReady(loadedPlaces, true)
            }
        }
    }

    /**
     * Loads destination suggestions for [origin] and [query].
     *
     * Skips when [origin] is blank. Otherwise marks the destination loader active,
     * then emits the fetched list after the minimum delay.
     */
    fun loadDestinations(origin: String, query: String?) {
        val trimmedOrigin = origin.trim()
        if (trimmedOrigin.isEmpty()) return
        destinationsGeneration++
        val generation = destinationsGeneration
        // Clear prior suggestions immediately; skeleton shows the replacement fetch.
        onDestinationsReady(emptyList(), false)
        destinationsJob?.cancel()
        destinationsJob = scope.launch {
            onFieldLoading(false, true)
            val startedAt = clockMs()
            var loadedPlaces: List<String> = emptyList()
            // Only the origin is trimmed; query is passed as given.
            searchEngine.loadDestinations(trimmedOrigin, query).onSuccess { loaded ->
                // Ignore stale responses from superseded requests or after becoming inactive.
                if (generation != destinationsGeneration || !isActive()) return@onSuccess
                loadedPlaces = loaded
                onDestinationsReady(loaded, false)
            }
            awaitRemaining(startedAt, LoaderMinDuration.AUTOCOMPLETE_MS)
            if (generation != destinationsGeneration || !isActive()) return@launch
            onFieldLoading(false, false)
            // Unlike origins, the destination dropdown opens even for a blank query.
            if (loadedPlaces.isNotEmpty()) {
                onDestinationsReady(loadedPlaces, true)
            }
        }
    }

    /**
     * Cancels in-flight origin and destination autocomplete jobs.
     *
     * Bumps both generation counters so in-flight responses are ignored.
     */
    fun cancel() {
        // Counters are bumped as well as jobs cancelled, so a job past its last suspension point
        // still sees the mismatch and emits nothing.
        originsGeneration++
        destinationsGeneration++
        originsJob?.cancel()
        destinationsJob?.cancel()
        originsJob = null
        destinationsJob = null
    }
}
