// Stand-in for MapLibre Android's org.maplibre.android.maps.Style: the style URI with the sources
// and layers the app adds, layers kept in drawing order (bottom first). Nothing is fetched from
// the URI, so the base style contributes no layers of its own.
package org.maplibre.android.maps

import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.sources.Source

class Style private constructor(builder: Builder) {
    val uri: String = builder.uri
    private val sourcesById = linkedMapOf<String, Source>()
    private val orderedLayers = mutableListOf<Layer>()

    init {
        builder.sources.forEach { source -> sourcesById[source.id] = source }
        builder.layers.forEach { (layer, aboveLayerId) -> addLayerAbove(layer, aboveLayerId) }
    }

    val layers: List<Layer>
        get() = orderedLayers.toList()

    fun getSource(id: String): Source? = sourcesById[id]

    @Suppress("UNCHECKED_CAST")
    fun <T : Source> getSourceAs(sourceId: String): T? = sourcesById[sourceId] as? T

    fun getLayer(id: String): Layer? = orderedLayers.firstOrNull { it.id == id }

    // A missing or null above id puts the layer on top, as the real SDK does for addLayer.
    private fun addLayerAbove(layer: Layer, aboveLayerId: String?) {
        val aboveIndex = orderedLayers.indexOfFirst { it.id == aboveLayerId }
        if (aboveIndex < 0) orderedLayers += layer else orderedLayers.add(aboveIndex + 1, layer)
    }

    class Builder {
        var uri: String = ""
            private set
        internal val sources = mutableListOf<Source>()
        internal val layers = mutableListOf<Pair<Layer, String?>>()

        fun fromUri(uri: String): Builder = apply { this.uri = uri }

        fun withSource(source: Source): Builder = apply { sources += source }

        fun withLayer(layer: Layer): Builder = apply { layers += layer to null }

        fun withLayerAbove(layer: Layer, above: String): Builder = apply { layers += layer to above }

        internal fun build(): Style = Style(this)
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
