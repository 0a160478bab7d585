/*
 * Turns condition-engine output into a fishing quality rating with a 0–100 score, grade,
 * confidence, color key, explanation, factor list and blockers. ratingForAccessPoint maps an
 * access point to an engine location and looks it up in the report. When no location matches, it
 * builds a report-wide rating from a synthetic location instead, so both paths end in
 * ratingForLocation. That method forces a zero score on closure, caps restricted or
 * advisory-affected scores, then grades the result. A missing or failed report, or an UNKNOWN
 * overall status, yields the shared unknownRating.
 */
package com.galnenix.core.model

object FishingQualityScorer {
    fun ratingForAccessPoint(accessPointId: String, report: FishingIntelligenceReport?): FishingQualityRating {
        // A null report or a FAILED status skips all scoring and returns a rating whose score is
        // null.
        if (report == null || report.reportStatus == EngineReportStatus.FAILED) return unknownRating
        val locationId = EngineAccessLocationMapper.engineLocationIdForAccessPoint(accessPointId)
        // A null mapped id or no matching location leaves location null, which routes to the
        // report-wide rating. If ids repeat, the first match wins.
        val location = locationId?.let { id -> report.locations.firstOrNull { it.id == id } }
        return if (location != null) ratingForLocation(location, report.warnings) else overallRating(report)
    }

    fun ratingForLocation(location: FishingLocationCondition, reportWarnings: List<EngineWarning> = emptyList()): FishingQualityRating {
        val hardBlockers = hardBlockers(location, reportWarnings)
        // Only blocker text containing "closure" forces this branch. An alert matched by "closed"
        // or "no fishing" still becomes a blocker, but it does not zero the score unless the
        // status is CLOSED.
        val closureOrNoFishing = location.status == EngineConditionStatus.CLOSED ||
            hardBlockers.any { it.contains("closure", ignoreCase = true) }
        if (closureOrNoFishing) {
            return FishingQualityRating(
                score = 0,
                grade = FishingQualityGrade.VERY_POOR,
                confidence = RatingConfidence.HIGH,
                colorKey = FishingQualityColorKey.VERY_POOR_RED,
                explanation = "Fishing quality is rated very poor because an active closure or no-fishing alert applies.",
                factors = factors(location, 0),
                blockers = hardBlockers.ifEmpty {
                    listOf("Fishing closed or no-fishing condition reported by the condition engine.")
                }
            )
        }

        val restricted = location.status == EngineConditionStatus.RESTRICTED
        // Restrictions and major advisories keep the score below the Fair band.
        val score = (if (restricted || anyMajorAdvisory(reportWarnings)) minOf(location.score, 49) else location.score).coerceIn(0, 100)
        val restrictedBlockers = if (hardBlockers.isEmpty() && restricted) {
            listOf("Restricted condition reported by the condition engine.")
        } else {
            hardBlockers
        }
        // The grade comes from the capped score, not the raw engine score, so the color and
        // explanation follow the cap.
        val grade = score.toFishingQualityGrade()
        return FishingQualityRating(
            score = score,
            grade = grade,
            confidence = location.confidence.toRatingConfidence(),
            colorKey = grade.toColorKey(),
            explanation = explanationFor(location, grade),
            factors = factors(location, score),
            blockers = restrictedBlockers
        )
    }

    /**
     * The synthetic location carries only report-level values. Water and weather are all null or
     * "unknown", so factors yields just engine_score and the report summary as a limiting factor.
     * Because scoreDeltaReason is never blank here, the explanation always states the confidence
     * band.
     */
    private fun overallRating(report: FishingIntelligenceReport): FishingQualityRating {
        // UNKNOWN is checked here because ratingForLocation has no UNKNOWN case and would
        // otherwise grade the overall score.
        if (report.overallStatus == EngineConditionStatus.UNKNOWN) return unknownRating
        val pseudoLocation = FishingLocationCondition(
            id = "overall",
            name = report.river,
            segment = report.river,
            latitude = null,
            longitude = null,
            fishingContext = "Broad Kenai River condition summary",
            score = report.overallScore,
            status = report.overallStatus,
            conditionScore = report.overallScore,
            confidence = report.confidence,
            water = EngineWaterCondition(
                monitoringLocationId = null,
                nwisSiteId = null,
                dischargeCfs = null,
                gageHeightFt = null,
                waterTempC = null,
                trend = "unknown",
                trendWindowMinutes = null,
                waterTempF = null,
                observedAt = null,
                dataStatus = EngineWaterDataStatus.UNKNOWN,
                source = null,
                tideStage = null
            ),
            weather = EngineWeatherCondition(
                temperatureF = null,
                windMph = null,
                windDirection = null,
                precipitationProbability = null,
                recentRainInches24h = null,
                shortForecast = null,
                detailedForecast = null,
                observedAt = null,
                source = null
            ),
            contributingFactors = emptyList(),
            limitingFactors = listOf(report.summary),
            notes = emptyList(),
            alerts = emptyList(),
            scoreDeltaReason = "Broad condition-engine confidence: ${report.confidenceBand}",
            confidenceExplanation = "",
            legalExplanation = "",
            recommendedUserAction = ""
        )
        // Report warnings are passed again so critical or legal warnings and major advisories
        // apply to the report-wide rating as well.
        return ratingForLocation(pseudoLocation, report.warnings)
    }

    /**
     * Blockers are gathered in this order: alerts with closure language, a restricted notice, then
     * warnings that affect legal status or are CRITICAL, using the message when the title is
     * blank. Blank entries are dropped and duplicates collapse to their first occurrence.
     */
    private fun hardBlockers(location: FishingLocationCondition, warnings: List<EngineWarning>): List<String> {
        val blockers = mutableListOf<String>()
        blockers += location.alerts.filter(::containsClosureLanguage)
        if (location.status == EngineConditionStatus.RESTRICTED) {
            blockers += "Restricted condition reported by the condition engine."
        }
        warnings
            .filter { it.affectsLegalStatus || it.severity == EngineWarningSeverity.CRITICAL }
            .forEach { warning -> blockers += warning.userTitle.ifBlank { warning.userMessage } }
        return blockers.filter { it.isNotBlank() }.distinct()
    }

    /**
     * The engine_score factor always comes first and carries the final score. Measurement factors
     * appear only for non-null values, followed by one entry per contributing and limiting factor
     * text.
     */
    private fun factors(location: FishingLocationCondition, score: Int): List<FishingQualityFactor> {
        val factors = mutableListOf<FishingQualityFactor>()
        factors += FishingQualityFactor(
            key = "engine_score",
            label = "Condition Engine",
            value = location.status.displayName(),
            scoreContribution = score.toDouble(),
            weight = 1.0,
            explanation = location.scoreDeltaReason.ifBlank { "Engine location score." }
        )
        location.water.dischargeCfs?.let {
            factors += FishingQualityFactor("river_flow", "Flow", "${it.roundForDisplay()} cfs", null, null, "USGS discharge used by the condition engine.")
        }
        location.water.gageHeightFt?.let {
            factors += FishingQualityFactor("water_level", "Water Level", "${it.roundForDisplay()} ft", null, null, "Gauge height used by the condition engine.")
        }
        location.water.waterTempF?.let {
            factors += FishingQualityFactor("water_temperature", "Water Temp", "${it.roundForDisplay()}°F", null, null, "Water temperature used by the condition engine.")
        }
        // "unknown" is skipped because it is the placeholder trend used for the report-wide
        // location.
        location.water.trend.takeIf { it.isNotBlank() && it != "unknown" }?.let {
            factors += FishingQualityFactor("water_trend", "Water Trend", it, null, null, "Recent water trend from the condition engine.")
        }
        // Example: wind 5.0, no rain, air 41.5 and forecast "Cloudy" join to "5 mph wind, 41.5°F
        // air, Cloudy". When all parts are null, the string is empty and no weather factor is
        // added.
        val weatherValue = listOfNotNull(
            location.weather.windMph?.let { "${it.roundForDisplay()} mph wind" },
            location.weather.recentRainInches24h?.let { "${it.roundForDisplay()} in rain" },
            location.weather.temperatureF?.let { "${it.roundForDisplay()}°F air" },
            location.weather.shortForecast
        ).joinToString(", ")
        if (weatherValue.isNotBlank()) {
            factors += FishingQualityFactor("weather", "Weather", weatherValue, null, null, "Weather inputs used by the condition engine.")
        }
        factors += location.contributingFactors.map {
            FishingQualityFactor("contributing_factor", "Contributing Factor", null, null, null, it)
        }
        factors += location.limitingFactors.map {
            FishingQualityFactor("limiting_factor", "Limiting Factor", null, null, null, it)
        }
        return factors
    }

    /**
     * Sources are tried in priority order: the engine's score reason, then up to two contributing
     * factors joined by ". ", then usable recommended-action text, then a generic sentence naming
     * the grade.
     */
    private fun explanationFor(location: FishingLocationCondition, grade: FishingQualityGrade): String {
        return when {
            location.scoreDeltaReason.isNotBlank() -> location.scoreDeltaReason
            location.contributingFactors.isNotEmpty() -> location.contributingFactors.take(2).joinToString(". ")
            location.recommendedUserAction.isActionableQualityCopy() -> location.recommendedUserAction
            else -> "${grade.displayName()} fishing quality from the current condition engine output."
        }
    }

    /**
     * Action text that mentions limiting factors is rejected as an explanation, so the generic
     * grade sentence is used instead.
     */
    private fun String.isActionableQualityCopy(): Boolean =
        isNotBlank() && !contains("limiting factors", ignoreCase = true)

    /**
     * Only warnings flagged as affecting the score with WARNING or CRITICAL severity count. This
     * check triggers the 49 cap even when the location itself is not restricted.
     */
    private fun anyMajorAdvisory(warnings: List<EngineWarning>): Boolean =
        warnings.any { it.affectsScore && it.severity in setOf(EngineWarningSeverity.WARNING, EngineWarningSeverity.CRITICAL) }

    /**
     * Lowercasing makes the match case-insensitive. Any of the four phrases anywhere in the text
     * counts, including inside longer words.
     */
    private fun containsClosureLanguage(text: String): Boolean {
        val lower = text.lowercase()
        return lower.contains("closure") ||
            lower.contains("closed") ||
            lower.contains("no fishing") ||
            lower.contains("emergency order")
    }

    /**
     * After clamping, only scores below 30 reach VERY_POOR. For example, 50 is FAIR and 49 is
     * POOR.
     */
    private fun Int.toFishingQualityGrade(): FishingQualityGrade =
        when (this) {
            in 85..100 -> FishingQualityGrade.EXCELLENT
            in 70..84 -> FishingQualityGrade.GOOD
            in 50..69 -> FishingQualityGrade.FAIR
            in 30..49 -> FishingQualityGrade.POOR
            else -> FishingQualityGrade.VERY_POOR
        }

    /**
     * A confidence of 0.0, a negative value or NaN fails every comparison and maps to UNKNOWN. For
     * example, 0.5 maps to MEDIUM and 0.49 to LOW.
     */
    private fun Double.toRatingConfidence(): RatingConfidence =
        when {
            this >= 0.75 -> RatingConfidence.HIGH
            this >= 0.50 -> RatingConfidence.MEDIUM
            this > 0.0 -> RatingConfidence.LOW
            else -> RatingConfidence.UNKNOWN
        }

    private fun FishingQualityGrade.toColorKey(): FishingQualityColorKey =
        when (this) {
            FishingQualityGrade.EXCELLENT -> FishingQualityColorKey.EXCELLENT_GREEN
            FishingQualityGrade.GOOD -> FishingQualityColorKey.GOOD_YELLOW_GREEN
            FishingQualityGrade.FAIR -> FishingQualityColorKey.FAIR_YELLOW
            FishingQualityGrade.POOR -> FishingQualityColorKey.POOR_ORANGE
            FishingQualityGrade.VERY_POOR -> FishingQualityColorKey.VERY_POOR_RED
            FishingQualityGrade.UNKNOWN -> FishingQualityColorKey.UNKNOWN_GRAY
        }

    private fun EngineConditionStatus.displayName(): String =
        when (this) {
            EngineConditionStatus.POOR -> "Poor"
            EngineConditionStatus.FAIR -> "Fair"
            EngineConditionStatus.GOOD -> "Good"
            EngineConditionStatus.EXCELLENT -> "Excellent"
            EngineConditionStatus.RESTRICTED -> "Restricted"
            EngineConditionStatus.CLOSED -> "Closed"
            EngineConditionStatus.UNKNOWN -> "Unknown"
        }

    private fun FishingQualityGrade.displayName(): String =
        when (this) {
            FishingQualityGrade.EXCELLENT -> "Excellent"
            FishingQualityGrade.GOOD -> "Good"
            FishingQualityGrade.FAIR -> "Fair"
            FishingQualityGrade.POOR -> "Poor"
            FishingQualityGrade.VERY_POOR -> "Very Poor"
            FishingQualityGrade.UNKNOWN -> "Unknown"
        }

    /**
     * Whole numbers print without decimals, so 350.0 shows as "350", while 3.27 shows as "3.3".
     * The format uses the default locale, so the decimal separator can differ.
     */
    private fun Double.roundForDisplay(): String =
        if (this % 1.0 == 0.0) toInt().toString() else "%.1f".format(this)

    /**
     * This single shared instance is returned for every unratable case, with a null score and no
     * factors.
     */
    val unknownRating = FishingQualityRating(
        score = null,
        grade = FishingQualityGrade.UNKNOWN,
        confidence = RatingConfidence.UNKNOWN,
        colorKey = FishingQualityColorKey.UNKNOWN_GRAY,
        explanation = "Not enough current condition data to rate this access point.",
        factors = emptyList()
    )
}
