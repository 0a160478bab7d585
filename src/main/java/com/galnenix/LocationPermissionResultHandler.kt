package com.galnenix

import android.app.Activity
import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.model.GeoPoint

/**
 * Handles the permission launcher's result: records that the permission was asked for, so a later
 * denial no longer reads as NotRequested, then reports the new status and, once granted, the last
 * known location.
 */
internal fun locationPermissionResultHandler(
    dependencies: GalneNixDependencies,
    activity: Activity?,
    onPermissionStatus: (LocationPermissionStatus) -> Unit,
    onUserLocation: (GeoPoint?) -> Unit,
): (Map<String, Boolean>) -> Unit = {
    dependencies.locationPermissionGateway.markRequestedBefore()
    val locationPermissionStatus = dependencies.locationPermissionGateway.readStatus(activity)
    onPermissionStatus(locationPermissionStatus)
    if (locationPermissionStatus is LocationPermissionStatus.Granted) {
        onUserLocation(dependencies.deviceLocationClient.lastKnownLocation())
    }
}
