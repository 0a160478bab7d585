// Stand-in for MapLibre Android's org.maplibre.android.style.layers.PropertyFactory: builds the
// named layer properties the app sets, with the property names of the MapLibre style spec.
package org.maplibre.android.style.layers

import org.maplibre.android.style.expressions.Expression

/**
 * Every factory here returns a plain PropertyValue, whereas MapLibre returns LayoutPropertyValue
 * for layout properties such as visibility and PaintPropertyValue for paint ones, so code here
 * cannot tell the two kinds apart by type.
 */
object PropertyFactory {
    @JvmStatic fun visibility(value: String): PropertyValue<String> = PropertyValue("visibility", value)
    @JvmStatic fun backgroundColor(value: String): PropertyValue<String> = PropertyValue("background-color", value)
    @JvmStatic fun fillColor(value: String): PropertyValue<String> = PropertyValue("fill-color", value)
    @JvmStatic fun fillOpacity(value: Float): PropertyValue<Float> = PropertyValue("fill-opacity", value)
    @JvmStatic fun textColor(value: String): PropertyValue<String> = PropertyValue("text-color", value)
    @JvmStatic fun lineColor(value: String): PropertyValue<String> = PropertyValue("line-color", value)
    @JvmStatic fun lineColor(expression: Expression): PropertyValue<Expression> = PropertyValue("line-color", expression)
    @JvmStatic fun lineWidth(value: Float): PropertyValue<Float> = PropertyValue("line-width", value)
    @JvmStatic fun lineOpacity(value: Float): PropertyValue<Float> = PropertyValue("line-opacity", value)
    @JvmStatic fun lineOpacity(expression: Expression): PropertyValue<Expression> = PropertyValue("line-opacity", expression)
    @JvmStatic fun circleColor(value: String): PropertyValue<String> = PropertyValue("circle-color", value)
    @JvmStatic fun circleColor(expression: Expression): PropertyValue<Expression> = PropertyValue("circle-color", expression)
    @JvmStatic fun circleRadius(value: Float): PropertyValue<Float> = PropertyValue("circle-radius", value)
    @JvmStatic fun circleRadius(expression: Expression): PropertyValue<Expression> = PropertyValue("circle-radius", expression)
    @JvmStatic fun circleOpacity(value: Float): PropertyValue<Float> = PropertyValue("circle-opacity", value)
    @JvmStatic fun circleOpacity(expression: Expression): PropertyValue<Expression> = PropertyValue("circle-opacity", expression)
    @JvmStatic fun circleBlur(value: Float): PropertyValue<Float> = PropertyValue("circle-blur", value)
    @JvmStatic fun circleStrokeColor(value: String): PropertyValue<String> = PropertyValue("circle-stroke-color", value)
    @JvmStatic fun circleStrokeWidth(value: Float): PropertyValue<Float> = PropertyValue("circle-stroke-width", value)
}
