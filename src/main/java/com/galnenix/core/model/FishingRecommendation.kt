/*
 * Turns a condition-engine report and one location's condition into a recommendation with a state,
 * a confidence level, a freshness grade, up to two reasons and up to three data cautions. The
 * state comes from the engine status or a score threshold, and any closure or restriction signal
 * overrides both. Freshness is worked out before confidence, because both the sparse-data check
 * and the confidence downgrade take the freshness result as input. Confidence starts as the more
 * cautious of a numeric reading and a band reading, and later steps can only lower it, never raise
 * it.
 */
package com.galnenix.core.model

/**
 * sparseData carries the same flag that forces LOW confidence and replaces the reasons with the
 * single sparse-data line.
 */
data class FishingRecommendation(
    val state: FishingRecommendationState,
    val confidence: FishingRecommendationConfidence,
    val summary: String,
    val reasons: List<String>,
    val freshnessLabel: String,
    val dataCautions: List<String>,
    val sparseData: Boolean,
)

/**
 * Builds a report-wide location with id "overall" from the report's score, status and confidence,
 * for use when an access point has no mapped location. Every water reading is null but dataStatus
 * is OK, so water alone never marks it MISSING. Its "overall" id also exempts it from the
 * all-readings-null sparse check in isSparseData. The report summary becomes both its only
 * limiting factor and its score-delta reason.
 */
internal fun FishingIntelligenceReport.overallLocationCondition(): FishingLocationCondition =
    FishingLocationCondition(
        id = "overall",
        name = river,
        segment = river,
        latitude = null,
        longitude = null,
        fishingContext = "Broad Kenai River condition summary",
        score = overallScore,
        status = overallStatus,
        conditionScore = overallScore,
        confidence = confidence,
        water = EngineWaterCondition(
            monitoringLocationId = null,
            nwisSiteId = null,
            dischargeCfs = null,
            waterTempC = null,
            waterTempF = null,
            gageHeightFt = null,
            trend = "unknown",
            trendWindowMinutes = null,
            observedAt = generatedAt,
            source = "Condition engine overall",
            dataStatus = EngineWaterDataStatus.OK,
            tideStage = null
        ),
        weather = EngineWeatherCondition(
            temperatureF = null,
            shortForecast = null,
            windMph = null,
            windDirection = null,
            recentRainInches24h = null,
            precipitationProbability = null,
            detailedForecast = null,
            observedAt = generatedAt,
            source = "Condition engine overall"
        ),
        alerts = emptyList(),
        notes = emptyList(),
        contributingFactors = emptyList(),
        limitingFactors = listOf(summary),
        scoreDeltaReason = summary,
        confidenceExplanation = "Broad condition-engine confidence: $confidenceBand",
        legalExplanation = "",
        recommendedUserAction = "Use as broad planning guidance."
    )

/**
 * Branches are tried in order, so any legal signal wins first, and each later rung matches on
 * either status or score. The thresholds 85, 70 and 50 are inclusive lower bounds. For example,
 * status FAIR with score 90 gives EXCELLENT_OPPORTUNITY, because the score test at 85 is checked
 * before FAIR. Status GOOD with score 60 gives FAVORABLE. A status no branch names, combined with
 * a negative score, falls to UNCERTAIN.
 */
internal fun FishingLocationCondition.recommendationState(
    report: FishingIntelligenceReport
): FishingRecommendationState =
    when {
        status == EngineConditionStatus.CLOSED ||
            status == EngineConditionStatus.RESTRICTED ||
            hasLegalAlert() ||
            report.warnings.any { it.isExplicitLegalClosureOrRestriction() } ->
            FishingRecommendationState.CLOSURE_RESTRICTED
        status == EngineConditionStatus.EXCELLENT || score >= 85 ->
            FishingRecommendationState.EXCELLENT_OPPORTUNITY
        status == EngineConditionStatus.GOOD || score >= 70 ->
            FishingRecommendationState.FAVORABLE
        status == EngineConditionStatus.FAIR || score >= 50 ->
            FishingRecommendationState.NEUTRAL
        status == EngineConditionStatus.POOR || score in 0 until 50 ->
            FishingRecommendationState.POOR_CONDITIONS
        else -> FishingRecommendationState.UNCERTAIN
    }

/**
 * The first matching branch wins, so grades rank EXPIRED, then caller-reported CACHED or PARTIAL,
 * then STALE, MISSING, report-derived PARTIAL, and finally FRESH. For example, an expired report
 * whose water is also stale still comes out EXPIRED.
 */
internal fun FishingLocationCondition.freshness(
    report: FishingIntelligenceReport,
    isExpired: Boolean,
    sparseSourceHealth: Boolean,
    fieldDataStatus: FieldDataStatus
): RecommendationFreshness {
    // Only sources that influence the score or legal status count toward freshness.
    val sourceFreshness = report.sourceHealth
        .filter { it.affectsScore || it.affectsLegalStatus }
        .map { it.freshnessStatus }
    return when {
        isExpired -> RecommendationFreshness.EXPIRED
        fieldDataStatus == FieldDataStatus.CACHED -> RecommendationFreshness.CACHED
        fieldDataStatus == FieldDataStatus.PARTIAL -> RecommendationFreshness.PARTIAL
        water.dataStatus == EngineWaterDataStatus.STALE ||
            EngineSourceFreshnessStatus.STALE in sourceFreshness -> RecommendationFreshness.STALE
        water.dataStatus in setOf(
            EngineWaterDataStatus.MISSING,
            EngineWaterDataStatus.FAILED,
            EngineWaterDataStatus.UNKNOWN
        ) || sourceFreshness.any {
            it == EngineSourceFreshnessStatus.MISSING || it == EngineSourceFreshnessStatus.UNKNOWN
        } -> RecommendationFreshness.MISSING
        // Unlike the filtered freshness list above, this health check looks at every source,
        // including ones that affect neither score nor legal status.
        sparseSourceHealth ||
            water.dataStatus == EngineWaterDataStatus.PARTIAL ||
            report.sourceHealth.any {
                it.status in setOf(
                    EngineSourceHealthStatus.DEGRADED,
                    EngineSourceHealthStatus.FAILED,
                    EngineSourceHealthStatus.UNKNOWN
                )
            } -> RecommendationFreshness.PARTIAL
        else -> RecommendationFreshness.FRESH
    }
}

/**
 * Takes the lower of the location and report numeric confidences, maps it at 0.75 and 0.45, then
 * keeps the more cautious of that and the report band. For example, location 0.8 and report 0.6
 * give 0.6, which maps to MEDIUM. A HIGH band then leaves it at MEDIUM, while a LOW band lowers it
 * to LOW.
 */
internal fun FishingLocationCondition.baseConfidence(
    report: FishingIntelligenceReport
): FishingRecommendationConfidence {
    val numericConfidence = minOf(confidence, report.confidence)
    val confidenceFromNumber = when {
        numericConfidence >= 0.75 -> FishingRecommendationConfidence.HIGH
        numericConfidence >= 0.45 -> FishingRecommendationConfidence.MEDIUM
        else -> FishingRecommendationConfidence.LOW
    }
    val confidenceFromBand = when (report.confidenceBand) {
        EngineConfidenceBand.HIGH -> FishingRecommendationConfidence.HIGH
        EngineConfidenceBand.MEDIUM -> FishingRecommendationConfidence.MEDIUM
        EngineConfidenceBand.LOW, EngineConfidenceBand.UNKNOWN -> FishingRecommendationConfidence.LOW
    }
    return minConfidence(confidenceFromNumber, confidenceFromBand)
}

/**
 * The first branch forces LOW, the next three cap the value at MEDIUM, and PARTIAL freshness turns
 * HIGH into MEDIUM. Any other input passes through unchanged, so an incoming LOW stays LOW.
 */
internal fun FishingRecommendationConfidence.degradeFor(
    freshness: RecommendationFreshness,
    sparseData: Boolean,
    reportStatus: EngineReportStatus,
    warnings: List<EngineWarning>,
    sparseSourceHealth: Boolean,
    fieldDataStatus: FieldDataStatus
): FishingRecommendationConfidence =
    when {
        freshness in setOf(
            RecommendationFreshness.STALE,
            RecommendationFreshness.EXPIRED,
            RecommendationFreshness.MISSING
        ) || fieldDataStatus == FieldDataStatus.CACHED ||
            fieldDataStatus == FieldDataStatus.UNAVAILABLE ||
            reportStatus == EngineReportStatus.UNKNOWN ||
            sparseData ||
            sparseSourceHealth -> FishingRecommendationConfidence.LOW
        fieldDataStatus == FieldDataStatus.PARTIAL ->
            minConfidence(this, FishingRecommendationConfidence.MEDIUM)
        reportStatus == EngineReportStatus.DEGRADED ->
            minConfidence(this, FishingRecommendationConfidence.MEDIUM)
        warnings.any { it.affectsLegalStatus } ->
            minConfidence(this, FishingRecommendationConfidence.MEDIUM)
        freshness == RecommendationFreshness.PARTIAL &&
            this == FishingRecommendationConfidence.HIGH ->
            FishingRecommendationConfidence.MEDIUM
        else -> this
    }

/**
 * The "overall" location is exempt from the no-readings check because overallLocationCondition
 * leaves all of its readings null. Any mapped location with no discharge, no Fahrenheit
 * temperature and no gage height counts as sparse.
 */
internal fun FishingLocationCondition.isSparseData(
    freshness: RecommendationFreshness
): Boolean =
    freshness == RecommendationFreshness.MISSING ||
        water.dataStatus in setOf(
            EngineWaterDataStatus.MISSING,
            EngineWaterDataStatus.FAILED,
            EngineWaterDataStatus.UNKNOWN
        ) ||
        (
            id != "overall" &&
                water.dischargeCfs == null &&
                water.waterTempF == null &&
                water.gageHeightFt == null
            )

/**
 * Returns at most two strings. Sparse data overrides everything with one fixed line. A closure
 * prefers the first alert and any non-blank legal explanation, and uses the generic sentence only
 * when fewer than two of those exist. Otherwise factors come from the list that matches the state,
 * with blanks dropped. If none remain, it falls back to scoreDeltaReason, then
 * recommendedUserAction, then a sentence built from the status label.
 */
internal fun FishingLocationCondition.recommendationReasons(
    state: FishingRecommendationState,
    sparseData: Boolean
): List<String> {
    if (sparseData) return listOf("Sparse data - low confidence")
    if (state == FishingRecommendationState.CLOSURE_RESTRICTED) {
        return listOfNotNull(
            alerts.firstOrNull(),
            legalExplanation.takeIf { it.isNotBlank() },
            "Closure or restriction reported by current engine fields."
        ).take(2)
    }
    val factors = when (state) {
        FishingRecommendationState.EXCELLENT_OPPORTUNITY,
        FishingRecommendationState.FAVORABLE,
        FishingRecommendationState.NEUTRAL -> contributingFactors
        FishingRecommendationState.POOR_CONDITIONS -> limitingFactors
        // Limiting factors come first, so two or more non-blank limiting factors leave no room for
        // contributing ones.
        FishingRecommendationState.UNCERTAIN -> limitingFactors + contributingFactors
        // This branch is never reached because of the early return above, but the when must still
        // cover every enum value.
        FishingRecommendationState.CLOSURE_RESTRICTED -> emptyList()
    }.filter { it.isNotBlank() }.take(2).toMutableList()
    if (factors.isEmpty()) {
        factors += scoreDeltaReason.takeIf { it.isNotBlank() }
            ?: recommendedUserAction.takeIf { it.isNotBlank() }
            ?: "Condition engine reported ${status.displayLabel()} conditions."
    }
    return factors.take(2)
}

/**
 * Collects cautions in a fixed order: freshness, sparse data, source health, report status, legal
 * warnings, then the first unhealthy source. Blanks are removed and duplicates dropped before the
 * cap of three, so the later entries are the first to be cut.
 */
internal fun FishingLocationCondition.dataCautions(
    report: FishingIntelligenceReport,
    freshness: RecommendationFreshness,
    sparseData: Boolean,
    sparseSourceHealth: Boolean
): List<String> =
    buildList {
        when (freshness) {
            RecommendationFreshness.FRESH -> Unit
            RecommendationFreshness.CACHED ->
                add("Showing cached condition inputs because live refresh is unavailable.")
            RecommendationFreshness.PARTIAL ->
                add("Some source fields are partial or degraded.")
            RecommendationFreshness.STALE ->
                add("One or more source observations are stale.")
            RecommendationFreshness.EXPIRED ->
                add("Cached recommendation inputs have expired.")
            RecommendationFreshness.MISSING ->
                add("One or more source observations are missing or unavailable.")
        }
        if (sparseData) add("Recommendation is based on sparse condition inputs.")
        if (sparseSourceHealth) add("Source health is incomplete, so recommendation confidence is reduced.")
        reportStatusCaution(report.reportStatus)?.let { add(it) }
        // Warnings that read as explicit closures are skipped here, because they already push the
        // state to CLOSURE_RESTRICTED. Other legal warnings add their message, or their title when
        // the message is blank.
        report.warnings
            .filter { it.affectsLegalStatus && !it.isExplicitLegalClosureOrRestriction() }
            .forEach { add(it.userMessage.ifBlank { it.userTitle }) }
        // Only the first source that is not both OK and current is reported.
        report.sourceHealth
            .firstOrNull { !(it.status == EngineSourceHealthStatus.OK && it.freshnessStatus == EngineSourceFreshnessStatus.CURRENT) }
            ?.let { source ->
                source.lastError
                    ?.takeIf { it.isNotBlank() }
                    ?.let { lastError -> add("${source.source} source error: $lastError. Confidence is reduced.") }
                // Falls back from the user message to the message to the title. If all three are
                // blank, the filter below removes the entry.
                add(source.userMessage.ifBlank { source.message }.ifBlank { source.userTitle })
            }
    }.filter { it.isNotBlank() }.distinct().take(3)

/**
 * Matches on case-insensitive substrings, so alerts such as "Closed to bait" or "restrictions
 * apply" both count.
 */
private fun FishingLocationCondition.hasLegalAlert(): Boolean =
    alerts.any { alert ->
        val normalized = alert.lowercase()
        "closure" in normalized || "closed" in normalized ||
            "emergency order" in normalized ||
            "restriction" in normalized
    }

/**
 * Uses the same substring test as hasLegalAlert, over the joined title and message, and also
 * matches "no fishing" and "restricted".
 */
private fun EngineWarning.isExplicitLegalClosureOrRestriction(): Boolean {
    val normalized = "$userTitle $userMessage".lowercase()
    return "closure" in normalized ||
        "closed" in normalized ||
        "no fishing" in normalized ||
        "emergency order" in normalized ||
        "restriction" in normalized ||
        "restricted" in normalized
}

/**
 * OK yields null, so no report-status caution is added.
 */
private fun reportStatusCaution(status: EngineReportStatus): String? =
    when (status) {
        EngineReportStatus.OK -> null
        EngineReportStatus.DEGRADED -> "Condition engine report is degraded."
        EngineReportStatus.UNKNOWN -> "Condition engine report status is unknown."
        EngineReportStatus.FAILED -> "Condition engine report failed."
    }

internal fun FishingRecommendationState.displayLabel(): String =
    when (this) {
        FishingRecommendationState.EXCELLENT_OPPORTUNITY -> "Excellent Opportunity"
        FishingRecommendationState.FAVORABLE -> "Favorable"
        FishingRecommendationState.NEUTRAL -> "Neutral"
        FishingRecommendationState.POOR_CONDITIONS -> "Poor Conditions"
        FishingRecommendationState.UNCERTAIN -> "Uncertain"
        FishingRecommendationState.CLOSURE_RESTRICTED -> "Closure/Restricted"
    }

// Turns an enum name like SOME_STATUS into "Some Status".
private fun EngineConditionStatus.displayLabel(): String =
    name.lowercase()
        .split("_")
        .joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }

internal fun FishingRecommendationConfidence.displayLabel(): String =
    when (this) {
        FishingRecommendationConfidence.HIGH -> "High"
        FishingRecommendationConfidence.MEDIUM -> "Medium"
        FishingRecommendationConfidence.LOW -> "Low"
    }

// Picks the more cautious (lower) of the two confidences.
private fun minConfidence(
    first: FishingRecommendationConfidence,
    second: FishingRecommendationConfidence
): FishingRecommendationConfidence =
    listOf(first, second).maxBy { it.cautionRank() }

/**
 * minConfidence keeps the higher rank, so HIGH and MEDIUM give MEDIUM.
 */
private fun FishingRecommendationConfidence.cautionRank(): Int =
    when (this) {
        FishingRecommendationConfidence.HIGH -> 0
        FishingRecommendationConfidence.MEDIUM -> 1
        FishingRecommendationConfidence.LOW -> 2
    }
