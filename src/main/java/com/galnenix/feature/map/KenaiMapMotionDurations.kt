/*
 * Base animation durations in milliseconds; the panel and camera values are Int, the rest Long.
 */
package com.galnenix.feature.map

object KenaiMapMotionDurations {
    const val panelTransitionMillis = 190
    const val markerTransitionDelayMillis = 0L
    const val markerTransitionMillis = 260L
    const val overlayTransitionMillis = 520L
    const val selectedMarkerPulseMillis = 3_600L
    const val cameraEaseMillis = 520
}
