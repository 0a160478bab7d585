// Stand-in for MapLibre Android's org.maplibre.android.style.expressions.Expression: an operator
// with its arguments, kept as given (the renderer that would evaluate them is not here).
package org.maplibre.android.style.expressions

open class Expression(
    private val operator: String,
    private vararg val arguments: Any,
) {
    /** Same nested-array form the real SDK hands to its renderer, e.g. ["get", "color"]. */
    fun toArray(): Array<Any> = arrayOf(operator, *arguments.map { (it as? Expression)?.toArray() ?: it }.toTypedArray())

    override fun toString(): String = toArray().contentDeepToString()

    companion object {
        @JvmStatic
        fun get(key: String): Expression = Expression("get", key)

        @JvmStatic
        fun literal(value: String): Expression = Expression("literal", value)

        @JvmStatic
        fun eq(compareOne: Expression, compareTwo: String): Expression = Expression("==", compareOne, literal(compareTwo))
    }
}
