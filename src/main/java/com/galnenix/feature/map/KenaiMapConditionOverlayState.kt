/*
 * Builds the river map's condition overlay from a fishing intelligence report, per-access-point
 * ratings and the selected access point, and serializes it as GeoJSON. The companion factory
 * `from` chooses which features apply. `toGeoJson` attaches the same line geometry to every
 * feature, so all features cover one stretch and differ only in kind, color, opacity and emphasis.
 * `supports` answers per-kind queries against the built list.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.EngineAccessLocationMapper
import com.galnenix.core.model.EngineReportStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition
import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.RatingConfidence

data class KenaiMapConditionOverlayState(
    val features: List<KenaiRiverConditionOverlayFeature>,
) {
    /**
     * Evaluated once when the instance is built, from the list passed to the constructor.
     */
    val hasVisibleFeatures: Boolean = features.isNotEmpty()

    /**
     * Clarity tint is never supported and high flow only when such a feature was built, while
     * every other kind reports true whether or not it is in the list.
     */
    fun supports(kind: KenaiRiverConditionOverlayKind): Boolean =
        when (kind) {
            KenaiRiverConditionOverlayKind.CLARITY_VISIBILITY_TINT -> false
            KenaiRiverConditionOverlayKind.HIGH_FLOW_CAUTION -> features.any { it.kind == kind }
            else -> true
        }

    /**
     * An empty list yields an empty FeatureCollection without fetching the geometry.
     */
    fun toGeoJson(): String =
        if (features.isEmpty()) {
            """{"type":"FeatureCollection","features":[]}"""
        } else {
            val geometry = KenaiRiverMapOverlay.toLineStringGeometryJson()
            // Color is written as a quoted JSON string, while opacity and selectedEmphasis are
            // written bare, as a number and a boolean.
            val featureJson =
                features.joinToString(",") { feature ->
                    """
                    {"type":"Feature","properties":{"kind":"${feature.kind.name}","color":"${feature.color}","opacity":${feature.opacity},"selected_emphasis":${feature.selectedEmphasis}},"geometry":$geometry}
                    """.trimIndent()
                }
            """{"type":"FeatureCollection","features":[$featureJson]}"""
        }

    companion object {
        fun from(
            report: FishingIntelligenceReport?,
            ratingsByAccessPointId: Map<String, FishingQualityRating>,
            selectedAccessPointId: String?,
            overlaysEnabled: Boolean,
        ): KenaiMapConditionOverlayState {
            // A disabled overlay, a missing report or a FAILED report all produce an empty state.
            if (!overlaysEnabled || report == null || report.reportStatus == EngineReportStatus.FAILED) {
                return KenaiMapConditionOverlayState(emptyList())
            }

            // With no selection, or an id that matches no location, the site falls back to the
            // first location, so it is null only when the report has no locations.
            val engineLocationId = selectedAccessPointId?.let(EngineAccessLocationMapper::engineLocationIdForAccessPoint)
            val site: FishingLocationCondition? =
                report.locations.firstOrNull { it.id == engineLocationId } ?: report.locations.firstOrNull()
            // Staleness is checked across all locations, not just the site, so one stale location
            // anywhere marks the selection as stale.
            val staleOrMissing = report.locations.any { it.water.dataStatus.isStaleOrMissing() }
            val advisoryOrClosure = report.hasActiveAdvisoryOrClosure(site)
            val features = mutableListOf<KenaiRiverConditionOverlayFeature>()

            // Stale data takes precedence over grading: a selected point with any stale location
            // gets only the gray tint, and no grade tint is added.
            if (staleOrMissing && selectedAccessPointId != null) {
                features += KenaiRiverConditionOverlayFeature(
                    kind = KenaiRiverConditionOverlayKind.STALE_OR_NO_DATA,
                    color = KenaiMapTheme.mapOverlayNoDataGray,
                    opacity = KenaiConditionOverlayStyles.staleOpacity,
                )
            } else if (selectedAccessPointId != null && !advisoryOrClosure) {
                val rating = ratingsByAccessPointId[selectedAccessPointId]
                val grade = rating?.grade ?: report.overallStatus.toFishingQualityGrade()
                val confidence = rating?.confidence
                // With no rating, confidence is null, which is not in the set, so grading proceeds
                // using the report's overall status. For example, no rating and an overall status
                // that maps to GOOD gives FAVORABLE_STRETCH at favorableOpacity with
                // selectedEmphasis false.
                if (confidence !in setOf(RatingConfidence.LOW, RatingConfidence.UNKNOWN)) {
                    when {
                        grade in setOf(FishingQualityGrade.EXCELLENT, FishingQualityGrade.GOOD) ->
                            features += KenaiRiverConditionOverlayFeature(
                                kind = KenaiRiverConditionOverlayKind.FAVORABLE_STRETCH,
                                color = grade.favorableOverlayColor(),
                                opacity = if (rating != null) KenaiConditionOverlayStyles.favorableSelectedOpacity else KenaiConditionOverlayStyles.favorableOpacity,
                                selectedEmphasis = rating != null,
                            )
                        grade in setOf(FishingQualityGrade.FAIR, FishingQualityGrade.UNKNOWN) ->
                            features += KenaiRiverConditionOverlayFeature(
                                kind = KenaiRiverConditionOverlayKind.UNCERTAIN_CONDITION_TINT,
                                color = KenaiMapTheme.mapOverlayCautionAmber,
                                opacity = KenaiConditionOverlayStyles.uncertainTintOpacity,
                            )
                        grade in setOf(FishingQualityGrade.POOR, FishingQualityGrade.VERY_POOR) ->
                            features += KenaiRiverConditionOverlayFeature(
                                kind = KenaiRiverConditionOverlayKind.CAUTION_CONDITION_TINT,
                                color = KenaiMapTheme.mapOverlayCautionAmber,
                                opacity = 0.10f,
                            )
                    }
                }
            }

            // These accents are added whether or not a point is selected, and they follow any
            // grade tint in the list.
            if (site.hasExplicitHighFlowSignal()) {
                features += KenaiRiverConditionOverlayFeature(
                    kind = KenaiRiverConditionOverlayKind.HIGH_FLOW_CAUTION,
                    color = KenaiMapTheme.mapOverlayCautionAmber,
                    opacity = KenaiConditionOverlayStyles.highFlowCautionOpacity,
                    selectedEmphasis = selectedAccessPointId != null,
                )
            }
            // This is the same check as advisoryOrClosure: an advisory suppresses the grade tint
            // above but adds this red edge accent.
            if (report.hasActiveAdvisoryOrClosure(site)) {
                features += KenaiRiverConditionOverlayFeature(
                    kind = KenaiRiverConditionOverlayKind.ADVISORY_EDGE_ACCENT,
                    color = KenaiMapTheme.mapOverlayCautionRed,
                    opacity = KenaiConditionOverlayStyles.advisoryEdgeOpacity,
                    selectedEmphasis = selectedAccessPointId != null,
                )
            }

            // Keep only the first feature of each kind.
            return KenaiMapConditionOverlayState(features.distinctBy { it.kind })
        }
    }
}
