package com.galnenix.feature.map

/**
 * Holds the style URI in use. It can only move to the keyless style, never back.
 */
class MapStyleFallbackState(initialStyleUri: String) {
    var activeStyleUri = initialStyleUri
        private set

    // Switches once to the keyless style; returns false if it is already active.
    fun activateNoKeyFallbackAfterFailure(): Boolean {
        // This literal must match the OpenFreeMap URI in MapStyleValidation, or the fallback would
        // report as unsupported.
        if (activeStyleUri == "https://tiles.openfreemap.org/styles/liberty") {
            return false
        }
        activeStyleUri = "https://tiles.openfreemap.org/styles/liberty"
        return true
    }
}
