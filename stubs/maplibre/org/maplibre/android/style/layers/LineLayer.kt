// Stand-in for MapLibre Android's org.maplibre.android.style.layers.LineLayer: a line layer drawn
// from one source, optionally filtered.
package org.maplibre.android.style.layers

import org.maplibre.android.style.expressions.Expression

class LineLayer(layerId: String, val sourceId: String) : Layer(layerId) {
    var filter: Expression? = null
        private set

    fun withProperties(vararg properties: PropertyValue<*>): LineLayer = apply { setProperties(*properties) }

    fun withFilter(filter: Expression): LineLayer = apply { this.filter = filter }
}
