package com.galnenix.feature.map

/**
 * Result of applying an access point selection.
 */
data class KenaiMapSelectionResult(
    val selectedAccessPointId: String?,
    val recenterAccessPointId: String?,
    val changed: Boolean,
)
