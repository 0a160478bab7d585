/*
 * Turns the reduced-motion flag into the durations the map uses, setting each to zero and turning
 * off the pulse when reduced motion is on.
 */
package com.galnenix.feature.map

data class KenaiMapMotionSettings(
    val reducedMotion: Boolean,
) {
    /**
     * For example, reduced motion gives 0 here instead of 190.
     */
    val panelTransitionMillis = if (reducedMotion) 0 else KenaiMapMotionDurations.panelTransitionMillis
    val markerTransitionMillis = if (reducedMotion) 0L else KenaiMapMotionDurations.markerTransitionMillis
    val overlayTransitionMillis = if (reducedMotion) 0L else KenaiMapMotionDurations.overlayTransitionMillis
    val selectedMarkerPulseMillis = if (reducedMotion) 0L else KenaiMapMotionDurations.selectedMarkerPulseMillis
    val cameraEaseMillis = if (reducedMotion) 0 else KenaiMapMotionDurations.cameraEaseMillis
    val pulseEnabled = !reducedMotion
}
