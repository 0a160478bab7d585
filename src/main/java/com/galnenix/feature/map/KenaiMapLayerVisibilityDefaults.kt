package com.galnenix.feature.map

/**
 * Default visibility for optional map marker layers.
 */
internal object KenaiMapLayerVisibilityDefaults {
    /**
     * Nearby business markers start hidden until the user turns them on.
     */
    const val showNearbyBusinesses: Boolean = false
}
