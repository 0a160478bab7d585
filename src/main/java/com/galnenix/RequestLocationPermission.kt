/*
 * Asks the user for location access, requesting fine and coarse location together in one launch.
 * The granted-or-denied map goes to the launcher's own result callback.
 */
package com.galnenix

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class RequestLocationPermission(
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) : () -> Unit {
    override fun invoke() {
        locationPermissionLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ),
        )
    }
}
