/*
 * Tracks whether the camera should follow the user, telling user gestures apart from camera moves
 * the app makes itself. Programmatic moves nest through a counter that never drops below zero.
 * While the counter is positive, scroll and zoom events do not turn following off.
 */
package com.sysanex.ui.map

class MapFollowCameraPolicy {
    var followUser: Boolean = true
        private set

    var hasCenteredOnce: Boolean = false
        private set

    private var programmaticDepth: Int = 0

    fun isProgrammaticCameraMove(): Boolean = programmaticDepth > 0

    fun beginProgrammaticCameraMove() {
        programmaticDepth++
    }

    fun endProgrammaticCameraMove() {
        programmaticDepth = (programmaticDepth - 1).coerceAtLeast(0)
    }

    /**
     * Returns true only for the gesture that switches following off.
     */
    fun onMapScrollOrZoom(): Boolean {
        if (isProgrammaticCameraMove() || !followUser) {
            return false
        }
        followUser = false
        return true
    }

    fun enableFollow() {
        followUser = true
        hasCenteredOnce = false
    }

    fun markCentered() {
        hasCenteredOnce = true
    }

    fun disableFollow() {
        followUser = false
        hasCenteredOnce = true
    }

    /**
     * True while following, or before the first centering has been marked.
     */
    fun shouldCenterOnUser(): Boolean = followUser || !hasCenteredOnce
}
