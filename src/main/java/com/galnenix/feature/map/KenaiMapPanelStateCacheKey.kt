/*
 * Bundles the map panel's inputs into one value; as a data class, two keys are equal only when all
 * eight fields are equal, with lists and sets compared by content.
 */
package com.galnenix.feature.map

import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.model.GeoPoint
import com.galnenix.core.model.RiverLocation

internal data class KenaiMapPanelStateCacheKey(
    val accessPoints: List<RiverLocation>,
    val userLocation: GeoPoint?,
    val locationPermissionStatus: LocationPermissionStatus,
    val selectedAccessPointId: String?,
    val watchedAccessPointIds: Set<String>,
    val selectedAccessPlanningContext: SelectedAccessPlanningContext,
    val mapStyleValidation: MapStyleValidationResult,
    val mapResourceLoadState: MapResourceLoadState,
)
