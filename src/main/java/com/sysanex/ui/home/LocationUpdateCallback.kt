package com.sysanex.ui.home

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.sysanex.ui.TrackingUiState

/** Marks the latest GPS fix in shared tracking state. */
class LocationUpdateCallback : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        // Only the newest location in a batch is recorded. Earlier ones in the same result are
        // dropped.
        val loc = result.lastLocation ?: return
        TrackingUiState.markGpsFix(loc.time, loc.latitude, loc.longitude)
    }
}
