/*
 * Calls onTilesReady once, after the osmdroid tile provider's queue has drained and the map has
 * stopped changing. start registers a scroll/zoom listener and a tile-completion handler, and each
 * of them restarts a delayed check on the main thread. The check keeps polling the queue until it
 * is empty. Once stopped or ready, start returns early and no further checks are scheduled.
 */
package com.sysanex.ui.map

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.atomic.AtomicBoolean
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.MapTileProviderBase
import org.osmdroid.views.MapView

class MapTileSettleObserver(
    private val map: MapView,
    private val onTilesReady: () -> Unit,
    private val settleMs: Long = TILE_SETTLE_MS,
    private val pollMs: Long = TILE_POLL_MS,
    private val firstCheckMs: Long = TILE_FIRST_CHECK_MS,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val ready = AtomicBoolean(false)
    private val stopped = AtomicBoolean(false)

    private val settleCheck = Runnable {
        if (ready.get() || stopped.get()) {
            return@Runnable
        }
        // If reading the queue size throws, it is treated as non-empty, so polling continues
        // rather than firing early.
        val queueSize = runCatching { map.tileProvider.queueSize }.getOrDefault(1)
        if (queueSize <= 0) {
            markReady()
        } else {
            scheduleSettleCheck(delayMs = pollMs)
        }
    }

    private val mapListener = object : MapListener {
        override fun onScroll(event: ScrollEvent?): Boolean {
            scheduleSettleCheck()
            return false
        }

        override fun onZoom(event: ZoomEvent?): Boolean {
            scheduleSettleCheck()
            return false
        }
    }

    private val tileCompleteHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Failed tile loads restart the settle window just as successful ones do.
            if (msg.what == MapTileProviderBase.MAPTILE_SUCCESS_ID ||
                msg.what == MapTileProviderBase.MAPTILE_FAIL_ID
            ) {
                scheduleSettleCheck()
            }
        }
    }

    fun start() {
        if (stopped.get() || ready.get()) {
            return
        }
        map.addMapListener(mapListener)
        map.tileProvider.tileRequestCompleteHandlers.add(tileCompleteHandler)
        scheduleSettleCheck(delayMs = firstCheckMs)
    }

    fun stop() {
        stopped.set(true)
        mainHandler.removeCallbacks(settleCheck)
        // Removal is wrapped so that an error from the map or tile provider during teardown does
        // not escape stop.
        runCatching {
            map.removeMapListener(mapListener)
            map.tileProvider.tileRequestCompleteHandlers.remove(tileCompleteHandler)
        }
    }

    fun scheduleSettleCheck(delayMs: Long = settleMs) {
        if (ready.get() || stopped.get()) {
            return
        }
        // Removing first keeps at most one pending check, so each event pushes readiness back by
        // the full delay. With the defaults, the first check runs 500 ms after start, then 400 ms
        // after the last tile or gesture, then every 250 ms while tiles are queued.
        mainHandler.removeCallbacks(settleCheck)
        mainHandler.postDelayed(settleCheck, delayMs)
    }

    private fun markReady() {
        // compareAndSet lets onTilesReady run at most once, even if readiness is reached twice.
        if (!ready.compareAndSet(false, true)) {
            return
        }
        mainHandler.removeCallbacks(settleCheck)
        onTilesReady()
    }

    companion object {
        const val TILE_SETTLE_MS = 400L
        const val TILE_POLL_MS = 250L
        const val TILE_FIRST_CHECK_MS = 500L
    }
}
