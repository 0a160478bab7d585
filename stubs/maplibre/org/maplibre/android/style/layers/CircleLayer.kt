// Stand-in for MapLibre Android's org.maplibre.android.style.layers.CircleLayer: a point layer
// drawn from one source.
package org.maplibre.android.style.layers

class CircleLayer(layerId: String, val sourceId: String) : Layer(layerId) {
    fun withProperties(vararg properties: PropertyValue<*>): CircleLayer = apply { setProperties(*properties) }
}
