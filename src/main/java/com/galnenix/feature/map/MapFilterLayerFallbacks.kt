/*
 * Copies the default marker filter state's opacity and core, border and halo radii into plain
 * values, read once when the object initializes.
 */
package com.galnenix.feature.map

object MapFilterLayerFallbacks {
    val opacity: Float = KenaiMapMarkerFilterState.default.opacity
    val coreRadius: Float = KenaiMapMarkerFilterState.default.coreRadius
    val borderRadius: Float = KenaiMapMarkerFilterState.default.borderRadius
    val haloRadius: Float = KenaiMapMarkerFilterState.default.haloRadius
}
