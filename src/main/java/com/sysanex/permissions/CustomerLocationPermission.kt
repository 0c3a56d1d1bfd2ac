/*
 * Requests fine location through a launcher the caller registered, and shows an explanation dialog
 * whose timing is left to the caller.
 */
package com.sysanex.permissions

import android.Manifest

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.sysanex.R

object CustomerLocationPermission {
    fun promptFineLocation(
        activity: AppCompatActivity,
        launcher: ActivityResultLauncher<String>,
    ) {
        // When access is already held no request is made, so the launcher's result callback is not
        // invoked.
        if (CustomerPermissions.hasLocation(activity)) return
        launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun showDeniedDialog(activity: AppCompatActivity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.location_permission_title)
            .setMessage(R.string.location_permission_body)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
