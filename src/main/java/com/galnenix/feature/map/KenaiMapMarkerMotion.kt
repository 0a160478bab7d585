/*
 * Fixed opacities for the pulse and resting phases of selected markers, and for dimmed access
 * points and their halos.
 */
package com.galnenix.feature.map

object KenaiMapMarkerMotion {
    const val selectedHaloPulseOpacity = 0.56f
    const val selectedHaloRestingOpacity = 0.48f
    const val selectedCorePulseOpacity = 0.98f
    const val selectedCoreRestingOpacity = 0.94f
    const val dimmedAccessPointOpacity = 0.58f
    const val dimmedHaloOpacityFactor = 0.56f
}
