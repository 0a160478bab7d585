/*
 * Builds the map side panel's display state from the loaded access points, the user's location,
 * the current selection and the map style and resource status. The companion factory chooses one
 * of three panels. It shows a detail panel when the selected id matches a loaded access point, an
 * unavailable panel when no points are loaded, and otherwise a welcome panel. Private extensions
 * format the style and resource status text, map resource tones onto status tones, and turn a
 * location's optional fields into detail rows with fallback text.
 */
package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone
import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.location.NearestAccessPointCalculator
import com.galnenix.core.model.GeoPoint
import com.galnenix.core.model.RiverLocation

/**
 * Fields with defaults keep them on panels that don't set them, so the welcome panel has no
 * badges, no detail rows, all actions disabled and the Fresh tone.
 */
internal data class KenaiMapPanelState(
    val title: String,
    val body: String,
    val canRequestLocation: Boolean,
    val primaryBadgeLabel: String? = null,
    val secondaryBadgeLabel: String? = null,
    val planningBadgeLabel: String? = null,
    val planningDetail: String? = null,
    val detailRows: List<KenaiMapPanelDetailRow> = emptyList(),
    val canRecenterSelection: Boolean = false,
    val canClearSelection: Boolean = false,
    val canToggleWatch: Boolean = false,
    val watchActionLabel: String? = null,
    val primaryTone: KenaiStatusTone = KenaiStatusTone.Fresh,
    val showMapLoadingPlaceholder: Boolean = false,
    val isWelcomeWindow: Boolean = false,
) {
    companion object {
        /**
         * The default resource load state is derived from the style validation argument, so a
         * caller passing only a validation result gets a consistent pair.
         */
        fun from(
            accessPoints: List<RiverLocation>,
            userLocation: GeoPoint?,
            permissionStatus: LocationPermissionStatus,
            selectedAccessPointId: String? = null,
            watchedAccessPointIds: Set<String> = emptySet(),
            selectedAccessPlanningContext: SelectedAccessPlanningContext = SelectedAccessPlanningContext.default,
            mapStyleValidation: MapStyleValidationResult = MapStyleValidation.validate(KenaiMapStyleConfig.defaultStyleUri),
            mapResourceLoadState: MapResourceLoadState = MapResourceLoadState.initial(mapStyleValidation),
        ): KenaiMapPanelState {

            // If several points share an id, the first match wins. An id that matches no loaded
            // point falls through to the unavailable or welcome panel instead of failing.
            val selectedAccessPoint = accessPoints.firstOrNull { it.id == selectedAccessPointId }
            return if (selectedAccessPoint != null) {
                // Without a user location this stays null, which drops both the
                // approximate-distance sentence and the secondary badge.
                val distanceLabel = userLocation?.let {
                    NearestAccessPointCalculator.distanceLabel(it, selectedAccessPoint.coordinate)
                }

                KenaiMapPanelState(
                    title = selectedAccessPoint.name,
                    body = buildString {
                        append("Seeded public access point.")
                        if (distanceLabel != null) {
                            append(" Distance is approximate.")
                        }
                        // The trailing space separates this sentence from the style copy, and the
                        // later space separates the style copy from the resource copy.
                        append(" Verify current access and regulations before committing. ")
                        append(mapStyleValidation.safePanelCopy())
                        append(" ")
                        append(mapResourceLoadState.safePanelCopy())
                    },
                    canRequestLocation = false,
                    primaryBadgeLabel = selectedAccessPoint.name,
                    secondaryBadgeLabel = distanceLabel?.let { "$it from you" },
                    planningBadgeLabel = selectedAccessPlanningContext.badgeLabel,
                    planningDetail = selectedAccessPlanningContext.detail,
                    detailRows = selectedAccessPoint.toMapPanelDetailRows(),
                    canRecenterSelection = true,
                    canClearSelection = true,
                    canToggleWatch = true,
                    watchActionLabel = if (watchedAccessPointIds.contains(selectedAccessPoint.id)) "Watching" else "Watch",
                )
            } else if (accessPoints.isEmpty()) {
                // Only reached when nothing is loaded. A non-empty list with no matching selection
                // goes to the welcome panel instead.
                accessDataUnavailable(mapResourceLoadState)
            } else {
                welcome()
            }
        }

        private fun welcome(): KenaiMapPanelState = KenaiMapPanelState(
            title = "Kenai Pulse map",
            body = "Tap a Kenai River access point for public-source conditions, freshness, and watchlist context.",
            canRequestLocation = false,
            isWelcomeWindow = true,
        )

        private fun accessDataUnavailable(
            mapResourceLoadState: MapResourceLoadState,
        ): KenaiMapPanelState = KenaiMapPanelState(
            title = "Access data unavailable",
            body = "No Kenai access points are loaded. Map controls and fallback status remain available. ${mapResourceLoadState.safePanelCopy()}",
            canRequestLocation = false,
            primaryBadgeLabel = mapResourceLoadState.label,
            secondaryBadgeLabel = "No access data",
            primaryTone = mapResourceLoadState.toStatusTone(),
            showMapLoadingPlaceholder = mapResourceLoadState.showPlaceholder,
        )
    }
}

/**
 * Produces a single sentence such as "<statusLabel> via <providerName>." that is appended to the
 * detail panel body.
 */
private fun MapStyleValidationResult.safePanelCopy(): String = "$statusLabel via $providerName."

private fun RiverLocation.toMapPanelDetailRows(): List<KenaiMapPanelDetailRow> = listOf(
    KenaiMapPanelDetailRow(
        label = "Type",
        value = accessType.valueOrFallback("Access point"),
    ),
    KenaiMapPanelDetailRow(
        label = "Facilities",
        value = facilities.valueOrFallback("Facilities not listed"),
    ),
    KenaiMapPanelDetailRow(
        label = "Notes",
        value = notes.valueOrFallback("Notes not listed"),
    ),
)

private fun MapResourceLoadState.safePanelCopy(): String = "$label. $detail"

/**
 * An exhaustive mapping, so adding a tone to MapResourceLoadTone forces a decision here.
 */
private fun MapResourceLoadState.toStatusTone(): KenaiStatusTone = when (tone) {
    MapResourceLoadTone.Ready -> KenaiStatusTone.Fresh
    MapResourceLoadTone.Loading -> KenaiStatusTone.Partial
    MapResourceLoadTone.Unavailable -> KenaiStatusTone.Stale
}

/**
 * Blank text counts as missing, so notes set to " " render as "Notes not listed", just as null
 * does.
 */
private fun String?.valueOrFallback(fallback: String): String =
    this?.takeIf { it.isNotBlank() } ?: fallback
