// Stand-in for MapLibre Android's org.maplibre.android.style.layers.PropertyValue: one named
// layer property and its value (a constant or an Expression).
package org.maplibre.android.style.layers

open class PropertyValue<T>(
    @JvmField val name: String,
    @JvmField val value: T?,
) {
    override fun toString(): String = "$name: $value"
}
