// Stand-in for MapLibre Android's org.maplibre.android.geometry.LatLng: a latitude/longitude pair
// in degrees.
package org.maplibre.android.geometry

data class LatLng(
    var latitude: Double,
    var longitude: Double,
)
