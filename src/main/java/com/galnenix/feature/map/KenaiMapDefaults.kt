/*
 * Fixed camera defaults for the map: the starting centre, the overview and selected zoom levels,
 * and the southward shift used for a selected access point.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.GeoPoint

internal object KenaiMapDefaults {
    val cameraCenter: GeoPoint = GeoPoint(latitude = 60.4865, longitude = -151.0715)
    const val zoom: Double = 9.5
    const val selectedAccessZoom: Double = 12.0
    const val selectedAccessCameraLatitudeOffset: Double = 0.012
}
