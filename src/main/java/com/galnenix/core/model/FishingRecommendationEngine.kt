/*
 * Turns a condition-engine report into a recommendation for an access point or for a given
 * location. recommendForAccessPoint resolves the access point to an engine location, falling back
 * to the report-wide condition. recommendForLocation then derives state, freshness, sparseness,
 * confidence, reasons and cautions in that order, because each step reads earlier results. A null
 * or FAILED report short-circuits to the fixed uncertain result.
 */
package com.galnenix.core.model

import java.time.Instant

object FishingRecommendationEngine {
    fun recommendForAccessPoint(
        accessPointId: String,
        report: FishingIntelligenceReport?,
        at: Instant? = null,
        fieldDataStatus: FieldDataStatus = if (report == null) FieldDataStatus.UNAVAILABLE else FieldDataStatus.LIVE
    ): FishingRecommendation {
        if (report == null || report.reportStatus == EngineReportStatus.FAILED) {
            return uncertain
        }

        // If the mapper returns null, or an id the report does not contain, the report-wide
        // condition is used instead.
        val mappedLocationId = EngineAccessLocationMapper.engineLocationIdForAccessPoint(accessPointId)
        val location = mappedLocationId
            ?.let { id -> report.locations.firstOrNull { it.id == id } }
            ?: report.overallLocationCondition()
        return recommendForLocation(location, report, at, fieldDataStatus)
    }

    fun recommendForLocation(
        location: FishingLocationCondition,
        report: FishingIntelligenceReport,
        at: Instant? = null,
        fieldDataStatus: FieldDataStatus = FieldDataStatus.LIVE
    ): FishingRecommendation {
        // Without an instant, expiry is never checked and the source-unavailable flag stays false.
        // A report counts as expired at exactly its expiresAt instant.
        val expired = at?.let { report.expiresAt <= it } ?: false
        // True when no source health entry affects the score or the legal status
        val sourceUnavailable = at?.run { report.sourceHealth.none { it.affectsScore || it.affectsLegalStatus } } ?: false
        val state = location.recommendationState(report)
        val freshness = location.freshness(report, expired, sourceUnavailable, fieldDataStatus)
        val sparse = location.isSparseData(freshness)
        val confidence = location.baseConfidence(report).degradeFor(
            freshness = freshness,
            sparseData = sparse,
            reportStatus = report.reportStatus,
            warnings = report.warnings,
            sparseSourceHealth = sourceUnavailable,
            fieldDataStatus = fieldDataStatus
        )
        val reasons = location.recommendationReasons(state, sparse)
        val cautions = location.dataCautions(report, freshness, sparse, sourceUnavailable)
        val summary = "${state.displayLabel()} · ${confidence.displayLabel()} Confidence"

        return FishingRecommendation(
            state = state,
            confidence = confidence,
            summary = summary,
            reasons = reasons,
            freshnessLabel = freshness.displayLabel,
            dataCautions = cautions,
            sparseData = sparse
        )
    }

    /**
     * Fixed result for a null or FAILED report, matching the LOW confidence and sparse-data reason
     * produced elsewhere.
     */
    val uncertain = FishingRecommendation(
        state = FishingRecommendationState.UNCERTAIN,
        confidence = FishingRecommendationConfidence.LOW,
        summary = "Uncertain · Low Confidence",
        reasons = listOf("Sparse data - low confidence"),
        freshnessLabel = "No current data",
        dataCautions = listOf("No mapped condition-engine location is available for this access point."),
        sparseData = true
    )
}
