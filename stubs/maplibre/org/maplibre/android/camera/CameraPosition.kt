// Stand-in for MapLibre Android's org.maplibre.android.camera.CameraPosition: the camera target
// and zoom (bearing and tilt are not used by the app and are left out).
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng

class CameraPosition(
    @JvmField val target: LatLng?,
    @JvmField val zoom: Double,
) {
    class Builder {
        private var target: LatLng? = null
        private var zoom: Double = 0.0

        fun target(location: LatLng?): Builder = apply { target = location }

        fun zoom(zoom: Double): Builder = apply { this.zoom = zoom }

        fun build(): CameraPosition = CameraPosition(target, zoom)
    }

    override fun toString(): String = "Target: $target, Zoom:$zoom"
}
