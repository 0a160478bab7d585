package com.galnenix.feature.map

import com.galnenix.core.model.EngineReportStatus
import com.galnenix.core.model.EngineWaterDataStatus
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingQualityRating

/**
 * requestedFilter keeps the caller's choice even when activeFilter has fallen back to
 * AllAccessPoints.
 */
data class KenaiMapIntelligenceControlsState(
    val requestedFilter: KenaiMapFilter,
    val activeFilter: KenaiMapFilter,
    val mode: KenaiMapMode,
    val options: List<KenaiMapFilterOption>,
    val topFilterOptions: List<KenaiMapFilterOption>,
    val markerStatesByAccessPointId: Map<String, KenaiMapMarkerFilterState>,
    val legendRows: List<KenaiMapLegendRow>,
    val summary: String,
    val fieldReadinessLabel: String
) {
    /**
     * Ids outside the computed map get the Default marker state instead of null.
     */
    fun markerStateFor(accessPointId: String): KenaiMapMarkerFilterState =
        markerStatesByAccessPointId[accessPointId] ?: KenaiMapMarkerFilterState.Default

    companion object {
        fun from(
            selectedFilter: KenaiMapFilter,
            report: FishingIntelligenceReport?,
            ratingsByAccessPointId: Map<String, FishingQualityRating>,
            mode: KenaiMapMode = KenaiMapMode.Intelligence,
            fieldDataStatus: FieldDataStatus = if (report == null) {
                FieldDataStatus.UNAVAILABLE
            } else {
                FieldDataStatus.LIVE
            },
            watchedAccessPointIds: Set<String> = emptySet()
        ): KenaiMapIntelligenceControlsState {
            // Engine data counts as provided only when the report exists, did not fail, and the
            // field status is not UNAVAILABLE. This check guarantees that report is non-null, so
            // the later report!! calls cannot throw.
            val engineProvided = report != null && report.reportStatus != EngineReportStatus.FAILED &&
                fieldDataStatus != FieldDataStatus.UNAVAILABLE
            // EXPIRED data is still provided but not available. Open-access and advisory filters
            // stay enabled on expired data, but recent updates need fresh data.
            val engineAvailable = engineProvided && fieldDataStatus != FieldDataStatus.EXPIRED
            // The best-conditions filter depends only on the ratings, not on whether engine data
            // is present.
            val hasQualityRatings = ratingsByAccessPointId.values.any { it.supportsBestConditionsFilter() }
            // Advisories count even when the data has expired, because this check uses
            // engineProvided rather than engineAvailable.
            val hasAdvisoryData = engineProvided && report!!.hasAnyAdvisoryOrClosure()
            // Recent updates need live engine data and at least one location whose water status is
            // OK.
            val hasRecentData = engineAvailable && report!!.locations.any { it.water.dataStatus == EngineWaterDataStatus.OK }
            val options = listOf(
                KenaiMapFilterOption(
                    filter = KenaiMapFilter.AllAccessPoints,
                    enabled = true,
                    supportingText = "Show every seeded access point."
                ),
                KenaiMapFilterOption(
                    filter = KenaiMapFilter.WatchedAccess,
                    enabled = true,
                    supportingText = if (watchedAccessPointIds.isEmpty()) {
                        "No watched access points yet."
                    } else {
                        "Emphasizes access points saved to your watchlist."
                    }
                ),
                KenaiMapFilterOption(
                    filter = KenaiMapFilter.BestConditions,
                    enabled = hasQualityRatings,
                    supportingText = if (hasQualityRatings) {
                        "Emphasizes current good and excellent ratings."
                    } else {
                        "Waiting for condition ratings."
                    }
                ),
                KenaiMapFilterOption(
                    filter = KenaiMapFilter.OpenAccessOnly,
                    enabled = engineProvided,
                    supportingText = if (engineProvided) {
                        "Quiets restricted or closed engine locations; closures stay visible."
                    } else {
                        "Waiting for legal/advisory status."
                    }
                ),
                KenaiMapFilterOption(
                    filter = KenaiMapFilter.ActiveAdvisories,
                    enabled = hasAdvisoryData,
                    supportingText = if (hasAdvisoryData) {
                        "Highlights closure, restriction, and emergency-order signals."
                    } else {
                        "No active advisory source data available."
                    }
                ),
                KenaiMapFilterOption(
                    filter = KenaiMapFilter.RecentUpdates,
                    enabled = hasRecentData,
                    supportingText = if (hasRecentData) {
                        "Highlights access points tied to current water observations."
                    } else {
                        "Waiting for fresh water observations."
                    }
                ),
                KenaiMapFilterOption(
                    filter = KenaiMapFilter.LowPressure,
                    enabled = false,
                    supportingText = "Deferred until crowding or observed-use data exists."
                )
            )
            // Top filters always apply; other filters fall back to all access points while disabled.
            val activeFilter = selectedFilter.takeIf { requestedFilter ->
                requestedFilter.isTopFilter || options.firstOrNull { it.filter == requestedFilter }?.enabled == true
            } ?: KenaiMapFilter.AllAccessPoints
            // Markers cover both rated and watched access points, so a watched point with no
            // rating still gets a state. Any other id falls back to Default through
            // markerStateFor.
            val markerAccessPointIds = ratingsByAccessPointId.keys + watchedAccessPointIds
            val markerStates = markerAccessPointIds.associateWith { accessPointId ->
                report.markerStateFor(
                    accessPointId = accessPointId,
                    activeFilter = activeFilter,
                    rating = ratingsByAccessPointId[accessPointId],
                    watchedAccessPointIds = watchedAccessPointIds,
                    engineAvailable = engineAvailable
                )
            }
            // Top filters keep the order they have in options.
            val topFilters = options.filter { it.filter.isTopFilter }
            val statusLabel = fieldDataStatus.label
            // The options list holds every filter that the when blocks handle, so this lookup
            // finds the active filter.
            val selectedOption = options.first { it.filter == activeFilter }
            // A blank status suffix is dropped, so the summary never ends with a stray space.
            val summary = listOf(
                selectedOption.supportingText,
                summarySuffix(fieldDataStatus)
            )
                .filter { it.isNotBlank() }
                .joinToString(" ")
            return KenaiMapIntelligenceControlsState(
                requestedFilter = selectedFilter,
                activeFilter = activeFilter,
                mode = mode,
                options = options,
                topFilterOptions = topFilters,
                markerStatesByAccessPointId = markerStates,
                legendRows = activeFilter.legendRows(fieldDataStatus),
                summary = summary,
                fieldReadinessLabel = statusLabel
            )
        }

        /**
         * The receiver may be null when there is no report. Each filter's helper then works from
         * the rating and the location lookup alone.
         */
        private fun FishingIntelligenceReport?.markerStateFor(
            accessPointId: String,
            activeFilter: KenaiMapFilter,
            rating: FishingQualityRating?,
            watchedAccessPointIds: Set<String>,
            engineAvailable: Boolean
        ): KenaiMapMarkerFilterState {
            val location = this.engineLocationForAccessPoint(accessPointId)
            return when (activeFilter) {
                // The all-points view keeps quality coloring and still shows closure ratings.
                KenaiMapFilter.AllAccessPoints -> defaultMarkerState(rating, location)
                KenaiMapFilter.WatchedAccess -> watchedMarkerState(
                    accessPointId = accessPointId,
                    watchedAccessPointIds = watchedAccessPointIds,
                    rating = rating
                )
                KenaiMapFilter.BestConditions -> bestConditionMarkerState(rating)
                KenaiMapFilter.OpenAccessOnly -> openAccessMarkerState(location, rating)
                KenaiMapFilter.ActiveAdvisories -> advisoryMarkerState(location, this, rating)
                KenaiMapFilter.RecentUpdates -> recentMarkerState(location, rating, engineAvailable)
                // Low pressure has no data behind it, so every marker stays Default.
                KenaiMapFilter.LowPressure -> KenaiMapMarkerFilterState.Default
            }
        }

        private fun KenaiMapFilter.legendRows(fieldDataStatus: FieldDataStatus): List<KenaiMapLegendRow> {
            val filterRows = when (this) {
                KenaiMapFilter.AllAccessPoints -> listOf(
                    KenaiMapLegendRow("Color", "Fishing quality or gray when unavailable."),
                    KenaiMapLegendRow("Glow", "Lower confidence uses a quieter halo."),
                    KenaiMapLegendRow("Red", "Closure/advisory ratings remain visible.")
                )
                KenaiMapFilter.WatchedAccess -> listOf(
                    KenaiMapLegendRow("Watched", "Saved access points stay emphasized."),
                    KenaiMapLegendRow("Other", "Unwatched access points remain visible but quiet.")
                )
                KenaiMapFilter.BestConditions -> listOf(
                    KenaiMapLegendRow("Emphasized", "Good or excellent current ratings."),
                    KenaiMapLegendRow("Quiet", "Fair, poor, unknown, or low-confidence ratings.")
                )
                KenaiMapFilter.OpenAccessOnly -> listOf(
                    KenaiMapLegendRow("Open", "No closure or restriction reported by the engine."),
                    KenaiMapLegendRow("Caution", "Closed/restricted points stay visible.")
                )
                KenaiMapFilter.ActiveAdvisories -> listOf(
                    KenaiMapLegendRow("Alert", "Closure, restriction, or emergency-order signal."),
                    KenaiMapLegendRow("Quiet", "No active advisory signal in current data.")
                )
                KenaiMapFilter.RecentUpdates -> listOf(
                    KenaiMapLegendRow("Recent", "Current water observation is available."),
                    KenaiMapLegendRow("Stale or no data", "Marker is deliberately muted.")
                )
                KenaiMapFilter.LowPressure -> listOf(
                    KenaiMapLegendRow("Deferred", "Crowding data is not available yet.")
                )
            }
            // Filter-specific rows come first, followed by the rows for the field data status.
            return filterRows + fieldDataStatus.legendRows()
        }

    }
}
