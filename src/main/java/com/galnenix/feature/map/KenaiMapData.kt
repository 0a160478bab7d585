/*
 * Builds GeoJSON strings for the map's access-point, selected-point and user-location layers, and
 * holds helpers that turn engine results into map grades, colours, glow opacities and advisory
 * checks. The JSON is assembled by string templates, not a serializer. Feature-building functions
 * hand off to private helpers that each return a fragment beginning with a comma, which is spliced
 * into a feature's properties object. Recommendations are computed first with
 * recommendationsForMap and then passed, keyed by access point id, into toMapAccessPointGeoJson
 * along with ratings and filter state.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.EngineConditionStatus
import com.galnenix.core.model.EngineWaterDataStatus
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition
import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.FishingRecommendation
import com.galnenix.core.model.FishingRecommendationConfidence
import com.galnenix.core.model.FishingRecommendationEngine
import com.galnenix.core.model.FishingRecommendationState
import com.galnenix.core.model.GeoPoint
import com.galnenix.core.model.RatingConfidence
import com.galnenix.core.model.RiverLocation

import java.time.Instant

/**
 * A valid FeatureCollection with no features, for use when there is nothing to draw.
 */
internal const val emptyFeatureCollectionGeoJson =
    """{"type":"FeatureCollection","features":[]}"""

internal fun List<RiverLocation>.toSelectedAccessPointGeoJson(
    selectedAccessPointId: String?,
): String = toSelectedAccessPointGeoJson(selectedAccessPointId, emptyMap())

/**
 * Produces at most one feature: a null id, an id not in the list, or an empty list all give an
 * empty features array, and if ids repeat only the first match is used.
 */
internal fun List<RiverLocation>.toSelectedAccessPointGeoJson(
    selectedAccessPointId: String?,
    ratingsByAccessPointId: Map<String, FishingQualityRating>,
): String {
    val selectedLocation = selectedAccessPointId
        ?.let { selectedId -> firstOrNull { location -> location.id == selectedId } }
    val features = selectedLocation?.let { location ->
        val rating = ratingsByAccessPointId[location.id]
        """
        {"type":"Feature","properties":{"id":"${location.id.escapeJson()}","name":"${location.name.escapeJson()}","selected":true${rating.toGeoJsonProperties()}},"geometry":{"type":"Point","coordinates":[${location.coordinate.longitude},${location.coordinate.latitude}]}}
        """.trimIndent()
    }.orEmpty()
    // The wrapper is always emitted, so callers get a valid FeatureCollection even with no
    // selection.
    return """{"type":"FeatureCollection","features":[$features]}"""
}

internal fun List<RiverLocation>.toMapAccessPointGeoJson(): String =
    toMapAccessPointGeoJson(ratingsByAccessPointId = emptyMap())

/**
 * The default controlsState uses the AllAccessPoints filter with no report, built from the same
 * ratings map passed here.
 */
internal fun List<RiverLocation>.toMapAccessPointGeoJson(
    ratingsByAccessPointId: Map<String, FishingQualityRating>,
    recommendationsByAccessPointId: Map<String, MapAccessPointRecommendation> = emptyMap(),
    controlsState: KenaiMapIntelligenceControlsState = KenaiMapIntelligenceControlsState.from(
        selectedFilter = KenaiMapFilter.AllAccessPoints,
        report = null,
        ratingsByAccessPointId = ratingsByAccessPointId,
    ),
): String {
    // Each location becomes one feature joined by commas, so an empty list yields an empty
    // features array.
    val features = joinToString(separator = ",") { location ->
        val rating = ratingsByAccessPointId[location.id]
        // Ratings and recommendations are looked up independently; a missing entry in either map
        // falls back to that helper's UNKNOWN or UNCERTAIN properties rather than dropping the
        // feature.
        val recommendation = recommendationsByAccessPointId[location.id]
        val markerState = controlsState.markerStateFor(location.id)
        """
        {"type":"Feature","properties":{"id":"${location.id.escapeJson()}","name":"${location.name.escapeJson()}"${rating.toGeoJsonProperties(recommendation)}${recommendation.toGeoJsonProperties()}${markerState.toGeoJsonProperties()}},"geometry":{"type":"Point","coordinates":[${location.coordinate.longitude},${location.coordinate.latitude}]}}
        """.trimIndent()
    }
    return """{"type":"FeatureCollection","features":[$features]}"""
}

/**
 * By default the status is LIVE when a report exists and UNAVAILABLE when it is null. Because
 * associate is used, if two locations share an id the later one's recommendation replaces the
 * earlier one.
 */
internal fun List<RiverLocation>.recommendationsForMap(
    report: FishingIntelligenceReport?,
    fieldDataStatus: FieldDataStatus = if (report == null) FieldDataStatus.UNAVAILABLE else FieldDataStatus.LIVE,
    at: Instant? = null,
): Map<String, MapAccessPointRecommendation> {
    return associate { location ->
        location.id to MapAccessPointRecommendation.from(
            FishingRecommendationEngine.recommendForAccessPoint(
                accessPointId = location.id,
                report = report,
                // The reference time only matters once the field data has expired.
                at = if (fieldDataStatus == FieldDataStatus.EXPIRED) at else null,
                fieldDataStatus = fieldDataStatus,
            ),
        )
    }
}

/**
 * Returns a single Feature, not a FeatureCollection, tagged with the user-location role.
 */
internal fun GeoPoint.toMapUserLocationGeoJson(): String =
    """
    {"type":"Feature","properties":{"role":"user-location"},"geometry":{"type":"Point","coordinates":[$longitude,$latitude]}}
    """.trimIndent()

/**
 * Moves the camera target 0.012 degrees south of the point; for example, latitude 60.4865 becomes
 * 60.4745 while longitude is unchanged.
 */
internal fun GeoPoint.toSelectedAccessCameraTarget(): GeoPoint {
    return copy(latitude = latitude - KenaiMapDefaults.selectedAccessCameraLatitudeOffset)
}

/**
 * Only backslash, double quote, newline, carriage return and tab are rewritten; every other
 * character is copied through unchanged.
 */
private fun String.escapeJson(): String = buildString {
    this@escapeJson.forEach { character ->
        when (character) {
            '\\' -> append("\\\\")
            '"' -> append("\\\"")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            '\t' -> append("\\t")
            else -> append(character)
        }
    }
}

/**
 * The recommendation is used only for its glow opacity; its other fields are written by the
 * separate MapAccessPointRecommendation helper.
 */
private fun FishingQualityRating?.toGeoJsonProperties(
    recommendation: MapAccessPointRecommendation? = null,
): String {
    val rating = this
    if (rating == null) {
        // With no rating, the score is written as JSON null with fixed UNKNOWN values and a gray
        // glow, and the opacity comes from the recommendation if present, otherwise the
        // low-confidence default.
        val unknownGlowOpacity = recommendation?.glowOpacity ?: KenaiMapLayerStyles.accessPointGlowLowConfidenceOpacity
        return """,${"\"fishing_quality_score\""}:null,${"\"fishing_quality_grade\""}:"UNKNOWN",${"\"fishing_quality_color_key\""}:"UNKNOWN_GRAY",${"\"fishing_quality_confidence\""}:"UNKNOWN",${"\"fishing_quality_glow_color\""}:"#9AA0A6",${"\"fishing_quality_glow_opacity\""}:$unknownGlowOpacity"""
    }

    // Low or unknown rating confidence forces the low-confidence opacity even when a
    // recommendation would give a higher one.
    val glowOpacity = when {
        rating.confidence == RatingConfidence.LOW || rating.confidence == RatingConfidence.UNKNOWN -> KenaiMapLayerStyles.accessPointGlowLowConfidenceOpacity
        else -> recommendation?.glowOpacity ?: KenaiMapLayerStyles.accessPointGlowOpacity
    }
    // Enum values are written by name, and the glow colour is looked up from the colour key, so
    // grade and colour can differ only if the rating's own fields differ.
    return """,${"\"fishing_quality_score\""}:${rating.score},${"\"fishing_quality_grade\""}:"${rating.grade.name}",${"\"fishing_quality_color_key\""}:"${rating.colorKey.name}",${"\"fishing_quality_confidence\""}:"${rating.confidence.name}",${"\"fishing_quality_glow_color\""}:"${FishingQualityMapColors.hexFor(rating.colorKey)}",${"\"fishing_quality_glow_opacity\""}:$glowOpacity"""
}

private fun MapAccessPointRecommendation?.toGeoJsonProperties(): String {
    val recommendation = this
    if (recommendation == null) {
        // The fallback text matches a low-confidence uncertain state so markers without a
        // recommendation still carry every recommendation property.
        return ""","recommendation_state":"UNCERTAIN","recommendation_confidence":"LOW","recommendation_reason":"Sparse data - low confidence","recommendation_freshness":"No current data""""
    }
    // Reason and freshness are escaped because they are free text; the state and confidence enum
    // names are inserted as they are.
    return ""","recommendation_state":"${recommendation.state.name}","recommendation_confidence":"${recommendation.confidence.name}","recommendation_reason":"${recommendation.reason.escapeJson()}","recommendation_freshness":"${recommendation.freshnessLabel.escapeJson()}""""
}

/**
 * Only high confidence paired with an excellent or favorable state gets the strongest glow; high
 * confidence with any other state drops to the standard opacity, and low always gets the dimmest.
 */
internal fun FishingRecommendation.mapGlowOpacity(): Float {
    return when (confidence) {
        FishingRecommendationConfidence.LOW -> KenaiMapLayerStyles.accessPointGlowLowConfidenceOpacity
        FishingRecommendationConfidence.MEDIUM -> KenaiMapLayerStyles.accessPointGlowOpacity
        FishingRecommendationConfidence.HIGH -> when (state) {
            FishingRecommendationState.EXCELLENT_OPPORTUNITY,
            FishingRecommendationState.FAVORABLE,
            -> KenaiMapLayerStyles.accessPointGlowHighConfidenceOpacity
            else -> KenaiMapLayerStyles.accessPointGlowOpacity
        }
    }
}

private fun KenaiMapMarkerFilterState.toGeoJsonProperties(): String {
    val markerState = this
    // Numeric filter values are inserted raw, and only the accessibility label is a JSON string.
    return """,${"\"map_filter_opacity\""}:${markerState.opacity},${"\"map_filter_scale\""}:${markerState.scale},${"\"map_filter_core_radius\""}:${markerState.coreRadius},${"\"map_filter_border_radius\""}:${markerState.borderRadius},${"\"map_filter_halo_radius\""}:${markerState.haloRadius},${"\"map_filter_accessibility\""}:"${markerState.accessibilityLabel.escapeJson()}""""
}

/**
 * Treats four statuses as unusable water data: STALE, MISSING, FAILED and UNKNOWN.
 */
internal fun EngineWaterDataStatus.isStaleOrMissing(): Boolean {
    return this in setOf(
        EngineWaterDataStatus.STALE,
        EngineWaterDataStatus.MISSING,
        EngineWaterDataStatus.FAILED,
        EngineWaterDataStatus.UNKNOWN,
    )
}

internal fun EngineConditionStatus.toFishingQualityGrade(): FishingQualityGrade {
    return when (this) {
        EngineConditionStatus.EXCELLENT -> FishingQualityGrade.EXCELLENT
        EngineConditionStatus.GOOD -> FishingQualityGrade.GOOD
        EngineConditionStatus.FAIR -> FishingQualityGrade.FAIR
        // POOR and RESTRICTED collapse to the same grade, and CLOSED gets the lowest known grade.
        EngineConditionStatus.POOR, EngineConditionStatus.RESTRICTED -> FishingQualityGrade.POOR
        EngineConditionStatus.CLOSED -> FishingQualityGrade.VERY_POOR
        EngineConditionStatus.UNKNOWN -> FishingQualityGrade.UNKNOWN
    }
}

/**
 * Any grade other than EXCELLENT or GOOD, including UNKNOWN, gets the caution amber colour.
 */
internal fun FishingQualityGrade.favorableOverlayColor(): String {
    return when (this) {
        FishingQualityGrade.EXCELLENT -> KenaiMapTheme.mapOverlayFavorableTeal
        FishingQualityGrade.GOOD -> KenaiMapTheme.mapOverlayGoodGreenTeal
        else -> KenaiMapTheme.mapOverlayCautionAmber
    }
}

internal fun FishingLocationCondition?.hasExplicitHighFlowSignal(): Boolean {
    val condition = this ?: return false
    // All free-text signals are searched together for high-flow keywords.
    val signals = condition.alerts +
        condition.notes +
        condition.contributingFactors +
        condition.limitingFactors +
        condition.scoreDeltaReason
    // Matching is a lowercase substring search over the joined text, so phrases such as "High-Flow
    // warning" or "no unsafe wading" also count.
    val text = signals.joinToString(" ").lowercase()
    // Any single listed phrase is enough to return true.
    return listOf("high flow", "high-flow", "fast flow", "fast water", "swift current", "unsafe wading")
        .any { text.contains(it) }
}

internal fun FishingIntelligenceReport.hasActiveAdvisoryOrClosure(
    relevantLocation: FishingLocationCondition?,
): Boolean {
    // Report-wide status and legal warnings are checked before the location, so a closure or
    // restriction anywhere makes this true even when relevantLocation is null.
    if (
        overallStatus == EngineConditionStatus.CLOSED ||
        overallStatus == EngineConditionStatus.RESTRICTED
    ) return true
    if (warnings.any { it.affectsLegalStatus }) return true
    if (relevantLocation == null) return false
    if (
        relevantLocation.status == EngineConditionStatus.CLOSED ||
        relevantLocation.status == EngineConditionStatus.RESTRICTED
    ) return true
    // Alerts are matched case-insensitively by substring; for example, "Emergency Order issued" or
    // "reopened after closure" both return true.
    return relevantLocation.alerts.any { alert ->
        val lower = alert.lowercase()
        lower.contains("closure") ||
            lower.contains("closed") ||
            lower.contains("emergency order") ||
            lower.contains("restriction")
    }
}
