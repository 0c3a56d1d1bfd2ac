/*
 * Reports the device's position to the backend while foreground reporting is running. start()
 * subscribes to fused location updates every 30 seconds and keeps the newest fix in
 * lastLat/lastLng. A 90-second loop uploads that fix, and a separate 120-second loop pings the
 * session. Uploads that fail or happen offline go into LocationSignalQueue, which is drained in
 * batches after each upload and whenever the network monitor reports Online.
 * stopForegroundReporting() cancels all of this and hands the last fix to LocationUploadWorker.
 */
package com.sysanex.location

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.sysanex.CustomerSettings
import com.sysanex.net.NetworkStatus
import com.sysanex.net.NetworkStatusMonitor
import com.sysanex.network.SysanexApi
import com.sysanex.ui.TrackingUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class CustomerLocationReporter(
    private val context: Context,
    private val api: SysanexApi = SysanexApi.shared
) {
    companion object {
        private const val GPS_INTERVAL_MS = 30_000L
        private const val UPLOAD_INTERVAL_MS = 90_000L
        private const val PING_INTERVAL_MS = 120_000L
    }

    /**
     * The Main.immediate dispatcher keeps the location callbacks and both loops on the main
     * thread, so they read and write lastLat/lastLng without racing. SupervisorJob stops one
     * failing child job from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val queue = LocationSignalQueue(context)

    private var locationCallback: LocationCallback? = null
    private var uploadJob: Job? = null
    private var pingJob: Job? = null
    private var networkJob: Job? = null

    private var lastLat: Double? = null
    private var lastLng: Double? = null

    @SuppressLint("MissingPermission")
    fun start() {
        // A non-null callback means reporting is already running, so a second start() neither
        // registers another callback nor launches duplicate loops.
        if (locationCallback != null) return
        val fused = LocationServices.getFusedLocationProviderClient(context)
        val request = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, GPS_INTERVAL_MS)
            .setMinUpdateIntervalMillis(GPS_INTERVAL_MS)
            .build()

        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                val loc = result.lastLocation ?: return
                lastLat = loc.latitude
                lastLng = loc.longitude
                TrackingUiState.markGpsFix(loc.time, loc.latitude, loc.longitude)
            }
        }
        locationCallback = callback
        fused.requestLocationUpdates(request, callback, Looper.getMainLooper())
        // Seeds the fix from the provider's cached location so the first upload need not wait for
        // a fresh update; a null result leaves the previous values unchanged.
        fused.lastLocation.addOnSuccessListener { loc ->
            if (loc != null) {
                lastLat = loc.latitude
                lastLng = loc.longitude
                TrackingUiState.markGpsFix(loc.time, loc.latitude, loc.longitude)
            }
        }

        startUploadLoop()
        startPingLoop()
        observeNetworkRetry()
    }

    /** Stops GPS and foreground timers; the last known fix is queued for the background worker. */
    fun stopForegroundReporting() {
        locationCallback?.let { LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(it) }
        locationCallback = null
        uploadJob?.cancel()
        uploadJob = null
        pingJob?.cancel()
        pingJob = null
        networkJob?.cancel()
        networkJob = null
        enqueueLastKnownAndScheduleWorker()
    }

    fun stop() {
        stopForegroundReporting()
    }

    private fun enqueueLastKnownAndScheduleWorker() {
        // With no fix received yet, nothing is queued and the worker is not scheduled.
        val lat = lastLat ?: return
        val lng = lastLng ?: return
        scope.launch(Dispatchers.IO) {
            queue.enqueue(lat, lng)
            LocationUploadWorker.scheduleFlush(context.applicationContext)
        }
    }

    private fun startUploadLoop() {
        uploadJob?.cancel()
        uploadJob = scope.launch {
            // The first upload runs as soon as start() is called and then every 90 seconds. With
            // 30-second GPS updates, each upload sends only the newest of roughly three fixes, and
            // the same fix is sent again if no new one has arrived.
            while (isActive) {
                uploadIfPossible()
                delay(UPLOAD_INTERVAL_MS)
            }
        }
    }

    private fun startPingLoop() {
        pingJob?.cancel()
        pingJob = scope.launch {
            while (isActive) {
                val s = CustomerSettings.read(context)
                if (s.bearerToken.isNotBlank()) {
                    api.pingSession(s.apiBaseUrl, s.bearerToken)
                }
                delay(PING_INTERVAL_MS)
            }
        }
    }

    private fun observeNetworkRetry() {
        networkJob?.cancel()
        networkJob = scope.launch {
            // collectLatest cancels a flush that is still running if the status changes again
            // before it finishes.
            NetworkStatusMonitor.status.collectLatest { status ->
                if (status == NetworkStatus.Online) {
                    flushQueueNow()
                    LocationUploadWorker.scheduleFlush(context.applicationContext)
                }
            }
        }
    }

    private suspend fun uploadIfPossible() {
        val lat = lastLat ?: return
        val lng = lastLng ?: return
        val s = CustomerSettings.read(context)
        if (s.bearerToken.isBlank()) return
        // When offline, the fix is queued instead of posted and the flush is skipped.
        if (!NetworkStatusMonitor.isCurrentlyOnline(context)) {
            queue.enqueue(lat, lng)
            return
        }

        // A failed post queues this fix, and the flush below runs either way, so a fix queued here
        // can be retried straight away.
        api.postLiveSignal(s.apiBaseUrl, s.bearerToken, lat, lng)
            .onFailure { queue.enqueue(lat, lng) }
        flushQueueNow()
    }

    private suspend fun flushQueueNow() {
        val s = CustomerSettings.read(context)
        if (s.bearerToken.isBlank()) return
        val batch = queue.peekBatch(limit = 20)
        val uploadedIds = mutableListOf<Long>()
        for (item in batch) {
            val result = api.postLiveSignal(s.apiBaseUrl, s.bearerToken, item.lat, item.lng)
            // Stopping at the first failure means only a leading run of items is removed. For
            // example, if the third item of 20 fails, only the first two ids are removed and the
            // other 18 stay queued.
            if (result.isFailure) break
            uploadedIds.add(item.id)
        }
        // Runs even when uploadedIds is empty, for example with an empty batch or when the first
        // post fails.
        queue.remove(uploadedIds)
    }
}
