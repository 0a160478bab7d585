// Stand-in for MapLibre Android's org.maplibre.android.style.layers.Layer: a style layer that
// keeps the properties set on it; visibility reads "visible" until set otherwise.
package org.maplibre.android.style.layers

abstract class Layer(private val layerId: String) {
    private val properties = linkedMapOf<String, PropertyValue<*>>()

    val id: String
        get() = layerId

    val visibility: PropertyValue<String>
        get() = PropertyValue("visibility", properties["visibility"]?.value as? String ?: Property.VISIBLE)

    fun setProperties(vararg properties: PropertyValue<*>) {
        properties.forEach { property -> this.properties[property.name] = property }
    }
}
