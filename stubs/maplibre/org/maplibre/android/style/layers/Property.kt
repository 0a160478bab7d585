// Stand-in for MapLibre Android's org.maplibre.android.style.layers.Property (the visibility
// values the app uses).
package org.maplibre.android.style.layers

object Property {
    const val VISIBLE: String = "visible"
    const val NONE: String = "none"
}
