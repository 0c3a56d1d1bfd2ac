/*
 * Records a non-null location's fix time and coordinates in shared tracking state. Null locations
 * are ignored.
 */
package com.sysanex.ui.home

import android.location.Location
import com.sysanex.ui.TrackingUiState

internal object LastKnownLocationMarker : (Location?) -> Unit {
    override fun invoke(loc: Location?) {
        if (loc != null) TrackingUiState.markGpsFix(loc.time, loc.latitude, loc.longitude)
    }
}
