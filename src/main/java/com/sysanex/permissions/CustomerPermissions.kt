/*
 * Checks the app's location permission grants at call time, without requesting anything.
 */
package com.sysanex.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object CustomerPermissions {
    /** Fine or coarse location is enough. */
    fun hasLocation(context: Context): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            // any stops at the first granted permission.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
