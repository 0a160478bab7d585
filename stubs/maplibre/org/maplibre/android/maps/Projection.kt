// Stand-in for MapLibre Android's org.maplibre.android.maps.Projection: converts between
// latitude/longitude and pixels of the map view with a plain Web-Mercator projection of the
// current camera (512-pixel world at zoom 0, scaled by display density, camera target at the
// view's centre, north up).
package org.maplibre.android.maps

import android.graphics.PointF
import org.maplibre.android.geometry.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

/**
 * Unlike MapLibre, whose native projection honours the camera's bearing and tilt, this stub
 * ignores both, so its pixels agree with the real ones only for a flat, north-up camera.
 */
class Projection internal constructor(
    private val mapView: MapView,
    private val maplibreMap: MapLibreMap,
) {
    fun toScreenLocation(location: LatLng): PointF {
        val camera = maplibreMap.cameraPosition
        val target = camera.target ?: LatLng(0.0, 0.0)
        val worldSize = worldSize(camera.zoom)
        val x = mercatorX(location.longitude, worldSize) - mercatorX(target.longitude, worldSize)
        val y = mercatorY(location.latitude, worldSize) - mercatorY(target.latitude, worldSize)
        return PointF((mapView.width / 2.0 + x).toFloat(), (mapView.height / 2.0 + y).toFloat())
    }

    fun fromScreenLocation(point: PointF): LatLng {
        val camera = maplibreMap.cameraPosition
        val target = camera.target ?: LatLng(0.0, 0.0)
        val worldSize = worldSize(camera.zoom)
        val worldX = mercatorX(target.longitude, worldSize) + (point.x - mapView.width / 2.0)
        val worldY = mercatorY(target.latitude, worldSize) + (point.y - mapView.height / 2.0)
        val longitude = worldX / worldSize * 360.0 - 180.0
        val latitude = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * worldY / worldSize))) - PI / 2)
        return LatLng(latitude, longitude)
    }

    private fun worldSize(zoom: Double): Double = 512.0 * 2.0.pow(zoom) * mapView.resources.displayMetrics.density

    private fun mercatorX(longitude: Double, worldSize: Double): Double = (longitude + 180.0) / 360.0 * worldSize

    private fun mercatorY(latitude: Double, worldSize: Double): Double {
        val radians = Math.toRadians(latitude)
        return (1 - ln(tan(radians) + 1 / kotlin.math.cos(radians)) / PI) / 2 * worldSize
    }
}
