/*
 * Builds the map's filter controls state from a selected filter, an optional engine report,
 * per-access-point quality ratings, field data health and a watchlist. `from` works out which
 * filters have enough data to be enabled and falls back to all access points when the chosen one
 * is disabled. It then styles each known access point's marker for the active filter and assembles
 * legend rows and a summary line. The top-level helpers turn ratings, engine location conditions
 * and report warnings into emphasized, quiet, caution or default marker states. Access points are
 * matched to engine locations through `EngineAccessLocationMapper`.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.EngineAccessLocationMapper
import com.galnenix.core.model.EngineConditionStatus
import com.galnenix.core.model.EngineReportStatus
import com.galnenix.core.model.EngineWarning
import com.galnenix.core.model.EngineWaterDataStatus
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition
import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.RatingConfidence
import java.util.Locale

/**
 * Immutable snapshot for one render: `requestedFilter` keeps the user's choice, while
 * `activeFilter` is what is actually applied after disabled filters fall back.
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
     * Access points missing from the map, because they had neither a rating nor a watchlist entry
     * when `from` ran, get the default marker styling.
     */
    fun markerStateFor(accessPointId: String): KenaiMapMarkerFilterState =
        markerStatesByAccessPointId[accessPointId] ?: KenaiMapMarkerFilterState.default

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
            // `engineProvided` needs a non-failed report and a status other than UNAVAILABLE.
            // `engineAvailable` also rules out EXPIRED, so an expired report still enables the
            // open-access filter but not recent updates. The `report!!` uses on the next lines
            // cannot throw, because both flags are false when `report` is null.
            val engineProvided = report != null && report.reportStatus != EngineReportStatus.FAILED &&
                fieldDataStatus != FieldDataStatus.UNAVAILABLE
            val engineAvailable = engineProvided && fieldDataStatus != FieldDataStatus.EXPIRED
            // Only ratings with a score, a known grade and confidence above LOW or UNKNOWN count,
            // so a set of low-confidence ratings leaves Best Conditions disabled.
            val hasQualityRatings = ratingsByAccessPointId.values.any { it.supportsBestConditionsFilter() }
            val hasAdvisoryData = engineProvided && report!!.hasAnyAdvisoryOrClosure()
            val hasRecentData = engineAvailable && report!!.locations.any { it.water.dataStatus == EngineWaterDataStatus.OK }
            // Lists one option per filter, matching the seven branches of the exhaustive `when` in
            // `markerStateFor`. All Access Points and Watched Access are always enabled, and Low
            // Pressure is always disabled.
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
                requestedFilter.isTopFilter() || options.firstOrNull { it.filter == requestedFilter }?.enabled == true
            } ?: KenaiMapFilter.AllAccessPoints
            // The union of rated and watched ids decides which markers get an explicit state, so a
            // watched point with no rating still appears.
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
            // `topMapFilters` is empty, so `isTopFilter` is false for every filter and this list
            // comes out empty.
            val topFilters = options.filter { it.filter.isTopFilter() }
            val statusLabel = fieldDataStatus.label
            // `first` cannot throw, because `activeFilter` is either an option's filter or All
            // Access Points, and both are in `options`.
            val selectedOption = options.first { it.filter == activeFilter }
            // A LIVE status contributes an empty suffix, which the blank filter drops so no
            // trailing space is left. With CACHED and Best Conditions active, the summary is
            // "Emphasizes current good and excellent ratings. Using cached field data; verify
            // freshness before urgent decisions."
            val summary = listOf(
                selectedOption.supportingText,
                fieldDataStatus.summarySuffix()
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
         * Resolves the engine location once, which is null for a null report or an unmapped id,
         * then dispatches on the filter. Low Pressure never reaches here in practice, because its
         * disabled option forces the fallback.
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
                KenaiMapFilter.AllAccessPoints -> rating.defaultMarkerState(location)
                KenaiMapFilter.WatchedAccess -> watchedMarkerState(
                    accessPointId = accessPointId,
                    watchedAccessPointIds = watchedAccessPointIds,
                    rating = rating
                )
                KenaiMapFilter.BestConditions -> rating.bestConditionMarkerState()
                KenaiMapFilter.OpenAccessOnly -> openAccessMarkerState(location, rating)
                // Passes the whole report so report-wide legal warnings can mark this point too.
                KenaiMapFilter.ActiveAdvisories -> advisoryMarkerState(location, this, rating)
                // Receives `engineAvailable`, so an EXPIRED status mutes every marker even if the
                // water data says OK.
                KenaiMapFilter.RecentUpdates -> recentMarkerState(location, rating, engineAvailable)
                KenaiMapFilter.LowPressure -> KenaiMapMarkerFilterState.default
            }
        }

        /**
         * The filter's own rows come first, and the data-health row is appended last. LIVE adds
         * nothing to the legend.
         */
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
            return filterRows + fieldDataStatus.legendRows()
        }

    }
}

/**
 * With this set empty, no filter bypasses the enabled check in `from`.
 */
private val topMapFilters: Set<KenaiMapFilter> = emptySet()

internal fun KenaiMapFilter.isTopFilter(): Boolean = this in topMapFilters

/**
 * Branch order matters. A missing or UNKNOWN rating is reported as unrated even at a closed
 * location, and closure or blockers take precedence over low confidence. A GOOD rating with LOW
 * confidence at an open location therefore gets normal styling with the low-confidence label.
 */
internal fun FishingQualityRating?.defaultMarkerState(
    location: FishingLocationCondition?,
): KenaiMapMarkerFilterState = when {
    this == null || grade == FishingQualityGrade.UNKNOWN -> KenaiMapMarkerFilterState(
        KenaiMapFilterStyles.normalOpacity,
        KenaiMapFilterStyles.normalScale,
        "No current condition rating.",
    )
    // `blockers` is read on the non-null rating, because the first branch already handled null. A
    // null location yields false from `isClosedOrRestricted`.
    location.isClosedOrRestricted() || blockers.isNotEmpty() -> KenaiMapMarkerFilterState(
        KenaiMapFilterStyles.cautionOpacity,
        KenaiMapFilterStyles.cautionScale,
        "Closure or advisory signal visible.",
    )
    confidence == RatingConfidence.LOW || confidence == RatingConfidence.UNKNOWN -> KenaiMapMarkerFilterState(
        KenaiMapFilterStyles.normalOpacity,
        KenaiMapFilterStyles.normalScale,
        "Low-confidence condition rating.",
    )
    else -> KenaiMapMarkerFilterState.default
}

/**
 * Confidence is checked before grade, so an EXCELLENT rating with UNKNOWN confidence stays quiet.
 * Unlike `supportsBestConditionsFilter`, a missing score alone does not quiet a marker here.
 */
internal fun FishingQualityRating?.bestConditionMarkerState(): KenaiMapMarkerFilterState = when {
    this == null || grade == FishingQualityGrade.UNKNOWN -> quiet("No current condition rating.")
    confidence == RatingConfidence.LOW || confidence == RatingConfidence.UNKNOWN ->
        quiet("Low-confidence condition rating.")
    grade == FishingQualityGrade.EXCELLENT || grade == FishingQualityGrade.GOOD ->
        emphasized("Favorable current condition rating.")
    else -> quiet("Not among strongest current condition ratings.")
}

/**
 * Watched points always render emphasized regardless of rating, and unwatched points are always
 * quiet.
 */
internal fun watchedMarkerState(
    accessPointId: String,
    watchedAccessPointIds: Set<String>,
    rating: FishingQualityRating?,
): KenaiMapMarkerFilterState =
    if (accessPointId in watchedAccessPointIds) {
        // Passing a null location skips the closure check, and the positional `copy` arguments
        // then replace the base state's first three constructor values with emphasized styling and
        // the watched label.
        rating.defaultMarkerState(location = null).copy(
            KenaiMapFilterStyles.emphasizedOpacity,
            KenaiMapFilterStyles.emphasizedScale,
            "Watched access point.",
        )
    } else {
        quiet("Not a watched access point.")
    }

/**
 * Decides whether Best Conditions is enabled in `from`. A single qualifying rating is enough.
 */
internal fun FishingQualityRating.supportsBestConditionsFilter(): Boolean =
    score != null &&
        grade != FishingQualityGrade.UNKNOWN &&
        confidence != RatingConfidence.LOW &&
        confidence != RatingConfidence.UNKNOWN

/**
 * Appended to the selected option's supporting text to form the controls summary.
 */
internal fun FieldDataStatus.summarySuffix(): String = when (this) {
    FieldDataStatus.LIVE -> ""
    FieldDataStatus.PARTIAL -> "Some sources are unavailable, so confidence is reduced."
    FieldDataStatus.CACHED -> "Using cached field data; verify freshness before urgent decisions."
    FieldDataStatus.EXPIRED -> "Freshness is degraded; recent-update filters wait for recovery."
    FieldDataStatus.UNAVAILABLE -> "Condition sources are unavailable; access markers remain usable."
}

/**
 * Explains the data-health state in the legend beneath the filter-specific rows.
 */
internal fun FieldDataStatus.legendRows(): List<KenaiMapLegendRow> = when (this) {
    FieldDataStatus.LIVE -> emptyList()
    FieldDataStatus.PARTIAL -> listOf(KenaiMapLegendRow("Source health", "Some sources unavailable."))
    FieldDataStatus.CACHED -> listOf(KenaiMapLegendRow("Offline", "Markers use cached condition context when available."))
    FieldDataStatus.EXPIRED -> listOf(KenaiMapLegendRow("Freshness", "Expired condition overlays and recent filters are muted."))
    FieldDataStatus.UNAVAILABLE -> listOf(KenaiMapLegendRow("Offline", "Seeded access markers remain available without live data."))
}

/**
 * A null location covers both a missing report and an access point with no mapped engine location.
 * These points are quiet, not treated as open.
 */
internal fun openAccessMarkerState(
    location: FishingLocationCondition?,
    rating: FishingQualityRating?,
): KenaiMapMarkerFilterState = if (location == null) {
    quiet("No access closure status for this point.")
} else if (location.isClosedOrRestricted() || rating?.blockers?.isNotEmpty() == true) {
    KenaiMapMarkerFilterState(
        KenaiMapFilterStyles.cautionOpacity,
        KenaiMapFilterStyles.cautionScale,
        "Closure or restriction stays visible.",
    )
} else {
    emphasized("No closure or restriction reported by current engine data.")
}

/**
 * A marker stays quiet only if the location has no closure, restriction or alert keyword, the
 * report has no legal-status warning, and the rating has no blockers. One legal-status warning
 * anywhere in the report emphasizes every access point.
 */
internal fun advisoryMarkerState(
    location: FishingLocationCondition?,
    report: FishingIntelligenceReport?,
    rating: FishingQualityRating?,
): KenaiMapMarkerFilterState = if (
    !location.hasAdvisoryOrClosure() &&
    report?.warnings.orEmpty().none(EngineWarning::affectsLegalStatus) &&
    rating?.blockers?.isEmpty() != false
) {
    quiet("No active advisory signal for this access point.")
} else {
    KenaiMapMarkerFilterState(
        KenaiMapFilterStyles.emphasizedOpacity,
        KenaiMapFilterStyles.emphasizedScale,
        "Closure or advisory signal emphasized.",
    )
}

/**
 * `hasCurrentReport` is the caller's `engineAvailable`, so recent data needs a usable, unexpired
 * report plus an OK water status at the mapped location.
 */
internal fun recentMarkerState(
    location: FishingLocationCondition?,
    rating: FishingQualityRating?,
    hasCurrentReport: Boolean,
): KenaiMapMarkerFilterState {
    val hasRecentData = hasCurrentReport && location?.water?.dataStatus == EngineWaterDataStatus.OK
    return if (hasRecentData) {
        emphasized("Recent water observation available.")
    } else {
        // The label distinguishes an unrated point from one whose water observation is stale or
        // missing. A null rating gets the stale label.
        quiet(
            if (rating?.grade == FishingQualityGrade.UNKNOWN) {
                "No current condition rating."
            } else {
                "Stale or missing water observation."
            },
        )
    }
}

// Highlighted marker: near-full opacity, enlarged.
private fun emphasized(label: String) = KenaiMapMarkerFilterState(
    KenaiMapFilterStyles.emphasizedOpacity,
    KenaiMapFilterStyles.emphasizedScale,
    label,
)

// Muted marker: faded and shrunk.
private fun quiet(label: String) = KenaiMapMarkerFilterState(
    KenaiMapFilterStyles.quietOpacity,
    KenaiMapFilterStyles.quietScale,
    label,
)

/**
 * Returns null when there is no report or the mapper knows no engine id for the point. Otherwise
 * it returns the first report location whose id matches.
 */
internal fun FishingIntelligenceReport?.engineLocationForAccessPoint(
    accessPointId: String,
): FishingLocationCondition? {
    val currentReport = this ?: return null
    val engineLocationId = EngineAccessLocationMapper.engineLocationIdForAccessPoint(accessPointId) ?: return null
    return currentReport.locations.firstOrNull { location -> location.id == engineLocationId }
}

/**
 * A null location has a null status, which equals neither value, so the result is false.
 */
private fun FishingLocationCondition?.isClosedOrRestricted(): Boolean =
    this?.status == EngineConditionStatus.CLOSED || this?.status == EngineConditionStatus.RESTRICTED

/**
 * Closed or restricted status wins first. Otherwise alert text is lowercased with `Locale.ROOT`
 * and matched by substring, so "Emergency Order issued" and "Area Closed" both count, as would any
 * alert merely containing "closed".
 */
private fun FishingLocationCondition?.hasAdvisoryOrClosure(): Boolean {
    if (this == null) {
        return false
    }
    if (isClosedOrRestricted()) {
        return true
    }
    return alerts.any { alert ->
        val normalizedAlert = alert.lowercase(Locale.ROOT)
        "closure" in normalizedAlert ||
            "closed" in normalizedAlert ||
            "emergency order" in normalizedAlert ||
            "restriction" in normalizedAlert
    }
}

/**
 * Report-wide check used to enable the Active Advisories filter. The overall status, any
 * legal-status warning, or any single location with an advisory is enough.
 */
internal fun FishingIntelligenceReport.hasAnyAdvisoryOrClosure(): Boolean =
    overallStatus == EngineConditionStatus.CLOSED ||
        overallStatus == EngineConditionStatus.RESTRICTED ||
        warnings.any(EngineWarning::affectsLegalStatus) ||
        locations.any { location -> location.hasAdvisoryOrClosure() }
