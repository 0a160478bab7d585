// Stand-in for MapLibre Android's org.maplibre.android.maps.MapLibreMap: holds the style, the
// camera and the click listeners, and answers queryRenderedFeatures from the point features of
// the asked layers' GeoJSON sources that fall inside the box. It draws nothing.
package org.maplibre.android.maps

import android.graphics.RectF
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

class MapLibreMap internal constructor(mapView: MapView) {
    private val onMapClickListeners = mutableListOf<OnMapClickListener>()

    var style: Style? = null
        private set

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0.0)

    val projection: Projection = Projection(mapView, this)

    val uiSettings: UiSettings = UiSettings()

    // Nothing is downloaded, so the style is ready at once and the callback runs before return.
    fun setStyle(builder: Style.Builder, callback: Style.OnStyleLoaded) {
        val loadedStyle = builder.build()
        style = loadedStyle
        callback.onStyleLoaded(loadedStyle)
    }

    fun moveCamera(update: CameraUpdate) {
        update.getCameraPosition(this)?.let { cameraPosition = it }
    }

    // No frames are drawn, so the animation ends at once at its final position.
    fun animateCamera(update: CameraUpdate, durationMs: Int) {
        moveCamera(update)
    }

    fun addOnMapClickListener(listener: OnMapClickListener) {
        onMapClickListeners += listener
    }

    /**
     * Features of the given layers (all layers when none are given) whose point lies inside the
     * box, in pixels of the map view. Hidden layers and layers without a GeoJSON source give none.
     */
    fun queryRenderedFeatures(coordinates: RectF, vararg layerIds: String): List<Feature> {
        val currentStyle = style ?: return emptyList()
        val layers = if (layerIds.isEmpty()) currentStyle.layers else layerIds.mapNotNull(currentStyle::getLayer)
        return layers
            .filterIsInstance<CircleLayer>()
            .filter { it.visibility.value != Property.NONE }
            .flatMap { layer -> currentStyle.getSourceAs<GeoJsonSource>(layer.sourceId)?.querySourceFeatures(null).orEmpty() }
            .filter { feature ->
                val point = feature.geometry() as? Point ?: return@filter false
                val screenPoint = projection.toScreenLocation(LatLng(point.latitude(), point.longitude()))
                coordinates.contains(screenPoint.x, screenPoint.y)
            }
    }

    internal fun dispatchClick(point: LatLng): Boolean = onMapClickListeners.toList().any { it.onMapClick(point) }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng): Boolean
    }
}
