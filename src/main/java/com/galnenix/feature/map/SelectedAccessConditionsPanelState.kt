package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingQualityColorKey
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.FishingRecommendationEngine
import com.galnenix.core.model.KenaiLocation
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Display-ready state for the selected access point's conditions panel. Every label is already a
 * formatted string, so the UI does no formatting of its own.
 */
data class SelectedAccessConditionsPanelState(
    val name: String,
    val gradeLabel: String,
    val conditionScore: Int?,
    val accessStatusLabel: String,
    val accessStatusTone: KenaiStatusTone,
    val colorKey: FishingQualityColorKey,
    val updatedTimeLabel: String,
    val recommendationLabel: String,
    val recommendationConfidenceLabel: String,
    val recommendationReason: String,
    val recommendationTone: KenaiStatusTone,
    val notice: SelectedAccessConditionNotice?,
    val contextChips: List<SelectedAccessContextChip>,
    val compactMetrics: List<SelectedAccessConditionMetric>,
    val sections: List<SelectedAccessConditionSection>,
) {
    companion object {
        /**
         * fieldDataStatus defaults to LIVE when a report is given and UNAVAILABLE otherwise. A
         * report that has no entry for accessPointId still yields the unavailable panel.
         */
        fun from(
            accessPointId: String,
            accessPointName: String,
            accessPoint: KenaiLocation? = null,
            rating: FishingQualityRating,
            report: FishingIntelligenceReport?,
            fieldDataStatus: FieldDataStatus = if (report == null) FieldDataStatus.UNAVAILABLE else FieldDataStatus.LIVE,
            at: Instant? = null,
        ): SelectedAccessConditionsPanelState {
            // The panel needs both a report and this access point's condition within it. If either
            // is missing, the unavailable state is returned and fieldDataStatus and at are
            // ignored.
            val condition = report?.let { locationForAccessPoint(it, accessPointId) }
            if (report == null || condition == null) {
                return unavailable(accessPointName = accessPointName, accessPoint = accessPoint, rating = rating)
            }
            // Only the first source warning is used. The same value feeds the notice and the
            // freshness lines so both describe one warning.
            val sourceWarning = firstWarning(report.sourceHealth)
            // Expired reports are evaluated just past their expiry time.
            val recommendationAt = if (fieldDataStatus == FieldDataStatus.EXPIRED) report.expiresAt.plusMillis(1) else at
            // Any status other than EXPIRED passes the caller's at through unchanged, including
            // null.
            val recommendation = FishingRecommendationEngine.recommendForAccessPoint(
                accessPointId = accessPointId,
                report = report,
                at = recommendationAt,
                fieldDataStatus = fieldDataStatus,
            )
            // The notice is built before the labels because access status, reason, chips and
            // several section tones all derive from it.
            val notice = notice(condition, sourceWarning, fieldDataStatus)
            // Water rows are computed once so the Water section can choose between rows and its
            // fallback line.
            val waterRows = toWaterRows(condition.water)
            val timingRows = toTimingRows(condition, report)
            val advisoryLines = toAdvisoryLines(condition, report)
            val freshnessLines = toFreshnessLines(report, condition, sourceWarning)

            return SelectedAccessConditionsPanelState(
                name = accessPointName,
                gradeLabel = panelDisplayLabel(rating.grade),
                conditionScore = rating.score,
                accessStatusLabel = accessStatusLabel(condition, notice),
                accessStatusTone = accessStatusTone(condition, notice),
                colorKey = rating.colorKey,
                updatedTimeLabel = when (fieldDataStatus) {
                    // Cached and expired data hide the report timestamp. Other statuses show
                    // generatedAt cut to whole seconds, so 12:30:45.678 is shown as 12:30:45.
                    FieldDataStatus.CACHED, FieldDataStatus.EXPIRED -> "Updated from cached data"
                    else -> "Updated ${report.generatedAt.truncatedTo(ChronoUnit.SECONDS)}"
                },
                recommendationLabel = displayLabel(recommendation.state),
                recommendationConfidenceLabel = displayLabel(recommendation.confidence),
                recommendationReason = contextualReason(recommendation, condition, notice),
                recommendationTone = tone(recommendation),
                notice = notice,
                contextChips = toContextChips(accessPoint, notice, condition, recommendation, fieldDataStatus),
                compactMetrics = buildList {
                    // Metrics appear in the fixed order Temp, Flow, Stage, each only when its
                    // value is non-null. take(3) caps the strip at three, so a fourth metric added
                    // here would be dropped.
                    condition.water.waterTempF?.let {
                        add(SelectedAccessConditionMetric("Temp", "${oneDecimal.format(it)}°F"))
                    }
                    condition.water.dischargeCfs?.let {
                        add(SelectedAccessConditionMetric("Flow", "${wholeNumber.format(it)} cfs"))
                    }
                    condition.water.gageHeightFt?.let {
                        // The water trend is shown only alongside a stage reading.
                        add(SelectedAccessConditionMetric("Stage", "${twoDecimal.format(it)} ft · ${condition.water.trend}"))
                    }
                }.take(3),
                sections = listOf(
                    SelectedAccessConditionSection(
                        title = "Condition Summary",
                        fallbackLines = listOf(
                            "${displayName(condition.status)} conditions for ${condition.name}.",
                            condition.fishingContext.takeIf { it.isNotBlank() },
                            condition.recommendedUserAction.takeIf { it.isNotBlank() },
                        ).filterNotNull(),
                    ),
                    SelectedAccessConditionSection(
                        title = "Access Context",
                        rows = toAccessContextRows(accessPoint),
                        fallbackLines = toAccessContextFallbackLines(accessPoint),
                    ),
                    toPanelSection(recommendation),
                    SelectedAccessConditionSection(
                        title = "Trip Readiness",
                        tone = notice?.tone ?: tone(recommendation),
                        fallbackLines = toTripReadinessLines(
                            accessPoint = accessPoint,
                            condition = condition,
                            recommendation = recommendation,
                            notice = notice,
                            fieldDataStatus = fieldDataStatus,
                        ),
                    ),
                    SelectedAccessConditionSection(
                        title = "Water",
                        rows = waterRows,
                        fallbackLines = if (waterRows.isEmpty()) {
                            // The fallback line appears only when no water rows exist, so rows and
                            // fallback never show together.
                            listOf("No current water metrics are available for this access context.")
                        } else {
                            // An empty list here keeps the fallback from duplicating the rows.
                            emptyList()
                        },
                    ),
                    SelectedAccessConditionSection(
                        title = "Timing",
                        rows = timingRows,
                        fallbackLines = listOfNotNull(
                            condition.weather.shortForecast?.takeIf { it.isNotBlank() },
                            condition.weather.detailedForecast?.takeIf { it.isNotBlank() },
                        ),
                    ),
                    SelectedAccessConditionSection(
                        title = "Official Advisories & Regulations",
                        tone = notice?.tone ?: KenaiStatusTone.Partial,
                        fallbackLines = advisoryLines,
                    ),
                    SelectedAccessConditionSection(
                        title = "Confidence / Data Freshness",
                        rows = listOf(
                            SelectedAccessConditionMetric("Confidence", displayName(report.confidenceBand)),
                            SelectedAccessConditionMetric("Water data", displayName(condition.water.dataStatus)),
                        ),
                        fallbackLines = (listOfNotNull(
                            fieldStatusLine(fieldDataStatus),
                        ) + freshnessLines).distinct(),
                        tone = when (notice?.label) {
                            "Stale data" -> KenaiStatusTone.Stale
                            else -> KenaiStatusTone.Partial
                        },
                    ),
                ),
            )
        }

        /**
         * Panel used when there is no report or no condition for this access point. The engine's
         * uncertain recommendation fills every recommendation field, and each section carries the
         * Unavailable tone.
         */
        private fun unavailable(
            accessPointName: String,
            accessPoint: KenaiLocation?,
            rating: FishingQualityRating,
        ): SelectedAccessConditionsPanelState {
            // This notice goes to the panel and its chips, but Trip Readiness receives a null
            // notice together with the UNAVAILABLE status.
            val notice = SelectedAccessConditionNotice(
                label = "Conditions unavailable",
                message = "No engine condition report is available for this access point.",
                tone = KenaiStatusTone.Unavailable,
            )
            // Grade, score and colour still come from rating, so the map colour stays consistent
            // even without a report.
            return SelectedAccessConditionsPanelState(
                name = accessPointName,
                gradeLabel = panelDisplayLabel(rating.grade),
                conditionScore = rating.score,
                accessStatusLabel = "Official status unavailable",
                accessStatusTone = KenaiStatusTone.Unavailable,
                colorKey = rating.colorKey,
                updatedTimeLabel = "No recent data",
                recommendationLabel = displayLabel(FishingRecommendationEngine.uncertain.state),
                recommendationConfidenceLabel = displayLabel(FishingRecommendationEngine.uncertain.confidence),
                recommendationReason = compactReason(FishingRecommendationEngine.uncertain),
                recommendationTone = tone(FishingRecommendationEngine.uncertain),
                notice = notice,
                contextChips = toContextChips(accessPoint, notice, null, FishingRecommendationEngine.uncertain, FieldDataStatus.UNAVAILABLE),
                compactMetrics = emptyList(),
                sections = listOf(
                    SelectedAccessConditionSection(
                        title = "Condition Summary",
                        tone = KenaiStatusTone.Unavailable,
                        fallbackLines = listOf("Condition data is unavailable for this selected access point."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Access Context",
                        rows = toAccessContextRows(accessPoint),
                        fallbackLines = toAccessContextFallbackLines(accessPoint),
                        tone = KenaiStatusTone.Unavailable,
                    ),
                    toPanelSection(FishingRecommendationEngine.uncertain),
                    SelectedAccessConditionSection(
                        title = "Trip Readiness",
                        tone = KenaiStatusTone.Unavailable,
                        fallbackLines = toTripReadinessLines(
                            accessPoint = accessPoint,
                            condition = null,
                            recommendation = FishingRecommendationEngine.uncertain,
                            notice = null,
                            fieldDataStatus = FieldDataStatus.UNAVAILABLE,
                        ),
                    ),
                    SelectedAccessConditionSection(
                        title = "Water",
                        tone = KenaiStatusTone.Unavailable,
                        fallbackLines = listOf("Water metrics are unavailable for this access context."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Timing",
                        tone = KenaiStatusTone.Unavailable,
                        fallbackLines = listOf("No observed or generated time is available."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Official Advisories & Regulations",
                        tone = KenaiStatusTone.Unavailable,
                        fallbackLines = listOf("No current advisory or regulation status is available. Verify official ADF&G details before fishing."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Confidence / Data Freshness",
                        tone = KenaiStatusTone.Unavailable,
                        fallbackLines = listOf("No engine condition report is available. Use official sources and field observations before making a trip decision."),
                    ),
                ),
            )
        }
    }
}
