/*
 * Compile-time flags: nearby businesses hidden, condition overlays enabled.
 */
package com.galnenix.feature.map

/**
 * Map-scoped production defaults.
 */
internal object KenaiMapProductionDefaults {
    const val showNearbyBusinesses: Boolean = false
    const val conditionOverlaysEnabled: Boolean = true
}
