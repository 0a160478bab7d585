/*
 * Restores saved map field preferences from raw stored values, swapping in a default for anything
 * unknown or unreadable.
 */
package com.galnenix.feature.map

data class KenaiMapFieldPreferencesState(
    val selectedAccessPointId: String?,
    val selectedFilter: KenaiMapFilter,
    val selectedMapMode: KenaiMapMode,
    val conditionOverlaysEnabled: Boolean,
) {
    companion object {
        /**
         * A stored access point id is kept only if it appears in knownAccessPointIds, otherwise it
         * becomes null; the overlay flag passes through unchanged.
         */
        fun fromStoredValues(
            selectedAccessPointId: String?,
            selectedFilterName: String?,
            selectedMapModeName: String?,
            conditionOverlaysEnabled: Boolean,
            knownAccessPointIds: Set<String>,
        ): KenaiMapFieldPreferencesState =
            KenaiMapFieldPreferencesState(
                selectedAccessPointId = selectedAccessPointId?.takeIf(knownAccessPointIds::contains),
                selectedFilter = selectedFilterName?.let {
                    // valueOf throws for a null-free name with no exact, case-sensitive match, and
                    // runCatching turns that into null, so the Elvis default applies.
                    runCatching { KenaiMapFilter.valueOf(it) }.getOrNull()
                } ?: KenaiMapFilter.AllAccessPoints,
                selectedMapMode = selectedMapModeName?.let {
                    runCatching { KenaiMapMode.valueOf(it) }.getOrNull()
                } ?: KenaiMapMode.Intelligence,
                conditionOverlaysEnabled = conditionOverlaysEnabled,
            )
    }
}
