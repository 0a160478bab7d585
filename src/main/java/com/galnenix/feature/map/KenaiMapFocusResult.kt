/*
 * Carries the access point id to select and the id to recenter on, which is null when no recenter
 * is needed.
 */
package com.galnenix.feature.map

data class KenaiMapFocusResult(
    val selectedAccessPointId: String?,
    val recenterAccessPointId: String?,
)
