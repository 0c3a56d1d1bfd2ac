/*
 * Keeps two live event streams open for a logged-in customer, one for the inbox and one for a
 * single trip, and sends the payloads they deliver through a shared event router. For each stream,
 * a coroutine on the main scope fetches a hub config from the API, opens a CustomerMercureListener
 * and wires its callbacks. Every connect, detach and stop bumps that stream's generation counter,
 * and callbacks or retry jobs holding an older generation do nothing. A failed config fetch or a
 * dropped connection schedules a retry after a fixed delay, and status listeners are notified
 * asynchronously whenever connection flags or topics change.
 */
package com.sysanex.realtime

import android.content.Context
import com.sysanex.CustomerSettings
import com.sysanex.network.SysanexApi
import com.sysanex.settings.ApiUrlBuilder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Maintains two Mercure SSE streams for a logged-in customer:
 * - the customer inbox
 * - the active trip
 *
 * Each stream carries a generation counter so that callbacks from superseded
 * connections are ignored.
 */
object CustomerNotificationManager {
    /**
     * Wait between a failed or dropped connection and the next attempt, 2.5 seconds, shared by
     * both streams.
     */
    private const val RECONNECT_DELAY_MS = 2_500L

    /**
     * SupervisorJob keeps one failing child from cancelling the others, and Main.immediate runs
     * launched code at once when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var inboxListener: CustomerMercureListener? = null
    private var tripListener: CustomerMercureListener? = null
    private var tripConnectJob: Job? = null
    private var inboxConnectJob: Job? = null
    private var inboxReconnectJob: Job? = null
    private var tripReconnectJob: Job? = null
    /**
     * Each connect captures the value returned by incrementAndGet, so the captured value only
     * equals get() while that connection is still the current one.
     */
    private val inboxGeneration = AtomicLong(0)
    private val tripGeneration = AtomicLong(0)
    /**
     * Lets attachTrip skip a trip already being served and lets a pending trip retry give up once
     * another trip has replaced it.
     */
    private var activeTripId: String? = null
    private var eventRouter: CustomerMercureEventRouter? = null
    /**
     * Copy-on-write lets listeners be added or removed while notifyStatusChanged is iterating.
     */
    private val statusListeners = CopyOnWriteArrayList<() -> Unit>()

    /**
     * These flags and topic lists are written from listener callbacks and read through the public
     * getters, so they are volatile.
     */
    @Volatile
    private var inboxConnected: Boolean = false
    @Volatile
    private var tripConnected: Boolean = false
    @Volatile
    private var inboxTopics: List<String> = emptyList()
    @Volatile
    private var tripTopics: List<String> = emptyList()

    /**
     * The router is built once and reused until stop clears it, so the next use builds a fresh
     * one; null order or trip ids reach the notifier as empty strings.
     */
    private fun ensureRouter(appContext: Context): CustomerMercureEventRouter {
        eventRouter?.let { return it }
        val presenter =
            CustomerMercurePresenter(
                showSystemNotification = { ctx, title, body, orderId, tripId, playsSound ->
                    CustomerActionNotifier.show(ctx, title, body, orderId.orEmpty(), tripId.orEmpty(), playsSound = playsSound)
                },
                actionDispatcher = CustomerMercureActionDispatcher(appContext, scope),
            )
        val router =
            CustomerMercureEventRouter(
                scope = scope,
                presenter = presenter,
            )
        eventRouter = router
        return router
    }

    /**
     * True as soon as either stream has reported open, and false again once both have disconnected
     * or been torn down.
     */
    val isLiveConnected: Boolean
        get() = inboxConnected || tripConnected

    /**
     * Merges both topic lists without repeats, for example inbox [a, b] and trip [b, c] give [a,
     * b, c].
     */
    val activeTopics: List<String>
        get() = (inboxTopics + tripTopics).distinct()

    fun addStatusListener(listener: () -> Unit) {
        statusListeners.add(listener)
    }

    fun removeStatusListener(listener: () -> Unit) {
        statusListeners.remove(listener)
    }

    private fun notifyStatusChanged() {
        // Listeners run later on the main scope rather than inside the caller, so they see state
        // after the current change has finished.
        scope.launch { statusListeners.forEach { it() } }
    }

    /**
     * Starts the customer inbox connection, or stops all streams when the customer
     * is not logged in.
     */
    fun start(context: Context) {
        val appContext = context.applicationContext
        ensureRouter(appContext)

        // A logged-out customer tears down both streams, not only the inbox.
        if (!CustomerSettings.isLoggedIn(appContext)) {
            stop()
            return
        }
        // Does nothing if the inbox is already open or an attempt is in flight, so repeated calls
        // do not restart the connection.
        if (inboxConnected && inboxListener != null) return
        if (inboxConnectJob?.isActive == true) return

        beginInboxConnect(appContext)
    }

    /** Connects to the topics of the given trip. */
    fun attachTrip(context: Context, tripId: String) {
        val appContext = context.applicationContext
        // Unlike start, a logged-out customer or a blank id is simply ignored here, and nothing is
        // stopped.
        if (tripId.isBlank()) return
        if (!CustomerSettings.isLoggedIn(appContext)) return
        // The same trip that is open or connecting is a no-op, while a different trip replaces the
        // current one.
        if (tripId == activeTripId && tripConnected && tripListener != null) return
        if (tripId == activeTripId && tripConnectJob?.isActive == true) return

        beginTripConnect(appContext, tripId)
    }

    fun detachTrip() {
        // Bumping first makes any in-flight fetch, callback or retry for the old trip discard
        // itself.
        tripGeneration.incrementAndGet()
        tripConnectJob?.cancel()
        tripReconnectJob?.cancel()
        tripReconnectJob = null
        tripListener?.stop()
        tripListener = null
        activeTripId = null
        tripConnected = false
        tripTopics = emptyList()
        notifyStatusChanged()
    }

    private fun beginInboxConnect(appContext: Context) {
        // Status is reset before the fetch, so observers see the inbox as disconnected during the
        // attempt.
        inboxConnected = false
        inboxTopics = emptyList()
        notifyStatusChanged()
        inboxConnectJob?.cancel()
        inboxReconnectJob?.cancel()
        val generation = inboxGeneration.incrementAndGet()
        inboxConnectJob =
            scope.launch {
                val session = CustomerSettings.read(appContext)
                val config =
                    SysanexApi.shared.getMeMercureConfig(session.apiBaseUrl, session.bearerToken)
                        .getOrNull()
                // If stop or a newer connect ran while the config was being fetched, this result
                // is stale and dropped.
                if (generation != inboxGeneration.get()) return@launch
                // A failed fetch becomes null through getOrNull and is retried with the same
                // generation.
                if (config == null) {
                    scheduleInboxReconnect(appContext, generation)
                    return@launch
                }
                // Any previous listener is stopped before a new one replaces it, so two hub
                // connections never stay open for the inbox.
                inboxListener?.stop()
                val listener =
                    CustomerMercureListener(
                        CustomerMercureListener.sseHttpClient(),
                        onEvent = { payload ->
                            if (generation == inboxGeneration.get()) {
                                handleEvent(appContext, payload)
                            }
                        },
                        onOpen = {
                            if (generation == inboxGeneration.get()) {
                                inboxConnected = true
                                notifyStatusChanged()
                            }
                        },
                        onDisconnected = {
                            if (generation == inboxGeneration.get()) {
                                inboxConnected = false
                                notifyStatusChanged()
                                // The retry carries the generation that dropped, so the retry is
                                // abandoned if anything else has changed the stream since.
                                scheduleInboxReconnect(appContext, generation)
                            }
                        },
                    )
                inboxListener = listener
                // Topics are published when the listener starts, but connected only turns true in
                // onOpen.
                inboxTopics = config.topics.toList()
                notifyStatusChanged()
                listener.start(hubUrlFor(session.apiBaseUrl, config.hubUrl), config.topics, config.token)
            }
    }

    private fun beginTripConnect(appContext: Context, tripId: String) {
        // The trip is recorded before the fetch, so the retry check in scheduleTripReconnect
        // matches it.
        activeTripId = tripId
        tripConnected = false
        tripTopics = emptyList()
        notifyStatusChanged()
        tripConnectJob?.cancel()
        tripReconnectJob?.cancel()
        val generation = tripGeneration.incrementAndGet()
        tripConnectJob =
            scope.launch {
                val session = CustomerSettings.read(appContext)
                val config =
                    SysanexApi.shared.getTripMercureConfig(
                        baseUrl = session.apiBaseUrl,
                        token = session.bearerToken,
                        tripId = tripId,
                    ).getOrNull()
                // Same staleness check as the inbox, guarding against detachTrip or a switch to
                // another trip during the fetch.
                if (generation != tripGeneration.get()) return@launch
                if (config == null) {
                    scheduleTripReconnect(appContext, generation, tripId)
                    return@launch
                }
                tripListener?.stop()
                val listener =
                    CustomerMercureListener(
                        CustomerMercureListener.sseHttpClient(),
                        onEvent = { payload ->
                            if (generation == tripGeneration.get()) {
                                handleEvent(appContext, payload)
                            }
                        },
                        onOpen = {
                            if (generation == tripGeneration.get()) {
                                tripConnected = true
                                notifyStatusChanged()
                            }
                        },
                        onDisconnected = {
                            if (generation == tripGeneration.get()) {
                                tripConnected = false
                                notifyStatusChanged()
                                scheduleTripReconnect(appContext, generation, tripId)
                            }
                        },
                    )
                tripListener = listener
                tripTopics = config.topics.toList()
                notifyStatusChanged()
                listener.start(hubUrlFor(session.apiBaseUrl, config.hubUrl), config.topics, config.token)
            }
    }

    fun stop(context: Context? = null) {
        // Both generations move first, so every outstanding callback and retry job becomes a no-op
        // before anything is cancelled or stopped.
        inboxGeneration.incrementAndGet()
        tripGeneration.incrementAndGet()
        inboxConnectJob?.cancel()
        tripConnectJob?.cancel()
        inboxReconnectJob?.cancel()
        tripReconnectJob?.cancel()
        inboxReconnectJob = null
        tripReconnectJob = null
        // The router's pending work is cancelled before the router is dropped, so a later start
        // builds a fresh router.
        eventRouter?.cancelPending()
        inboxListener?.stop()
        tripListener?.stop()
        inboxListener = null
        tripListener = null
        eventRouter = null
        activeTripId = null
        inboxConnected = false
        tripConnected = false
        inboxTopics = emptyList()
        tripTopics = emptyList()
        notifyStatusChanged()
    }

    private fun scheduleInboxReconnect(appContext: Context, generation: Long) {
        // At most one pending inbox retry exists, and a new one replaces the old.
        inboxReconnectJob?.cancel()
        inboxReconnectJob =
            scope.launch {
                delay(RECONNECT_DELAY_MS)
                if (generation != inboxGeneration.get()) return@launch
                // A customer who logged out during the delay is not reconnected.
                if (!CustomerSettings.isLoggedIn(appContext)) return@launch
                beginInboxConnect(appContext)
            }
    }

    private fun scheduleTripReconnect(appContext: Context, generation: Long, tripId: String) {
        tripReconnectJob?.cancel()
        tripReconnectJob =
            scope.launch {
                delay(RECONNECT_DELAY_MS)
                if (generation != tripGeneration.get()) return@launch
                if (!CustomerSettings.isLoggedIn(appContext)) return@launch
                // Skips the retry if the trip was detached or another trip was attached during the
                // delay.
                if (activeTripId != tripId) return@launch
                beginTripConnect(appContext, tripId)
            }
    }

    /** A hub path without a host (as the LOCAL fixtures give it) is on the API host, like the fleet hub. */
    private fun hubUrlFor(apiBaseUrl: String, hubUrl: String): String =
        if (hubUrl.startsWith("/")) ApiUrlBuilder.build(apiBaseUrl, hubUrl) else hubUrl

    private fun handleEvent(context: Context, payload: JSONObject) {
        // Each payload is recorded before it is routed, and the router is rebuilt here if stop had
        // cleared it.
        MercureReceivedMessageLog.record(payload)
        val appContext = context.applicationContext
        ensureRouter(appContext).handle(context, payload)
    }
}
