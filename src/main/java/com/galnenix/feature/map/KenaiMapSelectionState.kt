package com.galnenix.feature.map

/**
 * Access point selection for the map.
 */
data class KenaiMapSelectionState(
    val selectedAccessPointId: String?,
) {
    /**
     * Selecting the already-selected access point keeps the selection and reports [changed] as
     * false; the recenter target is always the given id.
     */
    fun selectAccessPoint(accessPointId: String): KenaiMapSelectionResult =
        if (accessPointId == selectedAccessPointId) {
            // Reselecting keeps the same id but still returns a recenter target, so callers can
            // recenter without a selection change.
            KenaiMapSelectionResult(
                selectedAccessPointId = selectedAccessPointId,
                recenterAccessPointId = accessPointId,
                changed = false,
            )
        } else {
            // Any different id replaces the selection outright.
            KenaiMapSelectionResult(
                selectedAccessPointId = accessPointId,
                recenterAccessPointId = accessPointId,
                changed = true,
            )
        }
}
