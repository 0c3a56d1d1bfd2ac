/*
 * Exposes the newest position and fix state as flows; markGpsFix replaces the point only on real
 * movement and grades the fix by the age of its timestamp.
 */
package com.sysanex.ui

import kotlinx.coroutines.flow.MutableStateFlow
import org.osmdroid.util.GeoPoint
import kotlin.math.abs

/** Latest GPS position and fix state shown by the tracking UI. */
object TrackingUiState {
    enum class GpsFixState {
        ACTIVE,
        STALE,
        NONE,
    }

    const val POSITION_EPSILON_DEG = 0.00001
    private const val STALE_MS = 120_000L

    val lastGeoPoint = MutableStateFlow<GeoPoint?>(null)
    val gpsFix = MutableStateFlow(GpsFixState.NONE)

    fun markGpsFix(
        timestampMs: Long,
        lat: Double,
        lng: Double,
    ) {
        val previous = lastGeoPoint.value
        // Movement means either coordinate differs by more than 0.00001 degrees, so a jitter of
        // 0.000004 keeps the previous GeoPoint.
        val changed =
            previous == null ||
                abs(previous.latitude - lat) > POSITION_EPSILON_DEG ||
                abs(previous.longitude - lng) > POSITION_EPSILON_DEG
        if (changed) {
            lastGeoPoint.value = GeoPoint(lat, lng)
        }
        // Age is measured against the device clock: a timestamp 150000 ms old exceeds 120000 and
        // gives STALE; this is set on every call, even without movement.
        gpsFix.value =
            if (System.currentTimeMillis() - timestampMs > STALE_MS) {
                GpsFixState.STALE
            } else {
                GpsFixState.ACTIVE
            }
    }
}
