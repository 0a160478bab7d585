/*
 * Opacity constants for the map's water fill and edge vignette.
 */
package com.galnenix.feature.map

object KenaiMapAtmosphere {
    const val waterFillOpacity = 0.58f
    const val vignetteEdgeOpacity = 0.10f
}
