/*
 * Moves the map's user marker to each non-null geo point the shared flow emits, suspending while
 * it collects.
 */
package com.sysanex.ui.home

import com.sysanex.ui.TrackingUiState

internal suspend fun CustomerHomeFragment.collectGeoPoints() {
    TrackingUiState.lastGeoPoint.collect { gp ->
        if (gp != null) mapController?.updateUserPosition(gp, false)
    }
}
