// Stand-in for MapLibre Android's org.maplibre.android.style.sources.Source: a style source
// known by its id.
package org.maplibre.android.style.sources

abstract class Source(private val sourceId: String) {
    val id: String
        get() = sourceId
}
