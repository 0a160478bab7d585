// Stand-in for MapLibre Android's org.maplibre.android.camera.CameraUpdate: works out the camera
// position a move or animation ends at.
package org.maplibre.android.camera

import org.maplibre.android.maps.MapLibreMap

fun interface CameraUpdate {
    fun getCameraPosition(maplibreMap: MapLibreMap): CameraPosition?
}
