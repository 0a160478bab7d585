/*
 * Holds a marker's opacity, scale and accessibility label, and grows its radii linearly with
 * scale.
 */
package com.galnenix.feature.map

data class KenaiMapMarkerFilterState(
    val opacity: Float,
    val scale: Float,
    val accessibilityLabel: String,
) {
    /**
     * For example, scale 2 gives a core of 8.5, a border of 11.5 and a halo of 25.
     */
    val coreRadius: Float = scale * 4.25f
    val borderRadius: Float = scale * 5.75f
    val haloRadius: Float = scale * 12.5f

    companion object {
        val default = KenaiMapMarkerFilterState(
            opacity = KenaiMapFilterStyles.normalOpacity,
            scale = KenaiMapFilterStyles.normalScale,
            accessibilityLabel = "Access point visible.",
        )
    }
}
