package com.galnenix

import androidx.compose.runtime.MutableState
import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.model.GeoPoint

internal fun refreshUserLocation(
    dependencies: GalneNixDependencies,
    locationPermissionStatus: MutableState<LocationPermissionStatus>,
    userLocation: MutableState<GeoPoint?>
) {
    // Only fill in the last known location once permission is granted and none is known yet.
    if (locationPermissionStatus.value !is LocationPermissionStatus.Granted || userLocation.value != null) return
    // If this stores null, the next call asks again; an existing location is never replaced here.
    userLocation.value = dependencies.deviceLocationClient.lastKnownLocation()
}
