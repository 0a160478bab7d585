// Stand-in for MapLibre Android's org.maplibre.android.camera.CameraUpdateFactory (the factory the
// app calls).
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Double): CameraUpdate = CameraUpdate { CameraPosition(latLng, zoom) }
}
