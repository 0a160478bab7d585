/*
 * Turns a fishing intelligence result into display text for the outlook card.
 * EngineConditionSummaryState.from picks a path by result kind. Fresh and cached reports go
 * through toSummaryState, which downgrades expired reports, uses the selected location's figures
 * when the report contains that location, and assembles freshness sentences and limiting factors.
 * Unavailable or null results get a fixed unavailable state. Private helpers judge source health,
 * collect report cautions and turn durations into rough phrases.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.data.FishingIntelligenceResult
import com.galnenix.core.model.EngineAccessLocationMapper
import com.galnenix.core.model.EngineConfidenceBand
import com.galnenix.core.model.EngineReportStatus
import com.galnenix.core.model.EngineSourceFreshnessStatus
import com.galnenix.core.model.EngineSourceHealth
import com.galnenix.core.model.EngineSourceHealthStatus
import com.galnenix.core.model.EngineWarningSeverity
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition
import java.time.Duration
import java.time.Instant

/**
 * Lowercases the constant name, splits it on underscores and capitalises each part, so a constant
 * named LOW_CONFIDENCE would display as "Low Confidence".
 */
fun Enum<*>.displayName(): String = name.lowercase().split("_").joinToString(" ") { part ->
    part.replaceFirstChar { it.uppercase() }
}

/**
 * UI-facing fishing outlook state, condensed from engine report types.
 */
data class EngineConditionSummaryState(
    val dataState: EngineConditionDataState,
    val title: String,
    val contextLabel: String,
    val score: String,
    val statusLabel: String,
    val confidenceLabel: String,
    val freshnessLabel: String,
    val freshnessCopy: String,
    val summary: String,
    val recommendedAction: String,
    val contributingFactors: List<String>,
    val limitingFactors: List<String>
) {
    companion object {
        /**
         * selectedAccessName is used only for unavailable states. Report-backed states take their
         * label from the matched location's name instead.
         */
        fun from(
            result: FishingIntelligenceResult?,
            selectedAccessPointId: String?,
            selectedAccessName: String?,
            at: Instant
        ): EngineConditionSummaryState = when (result) {
            is FishingIntelligenceResult.Fresh -> result.report.toSummaryState(
                requestedState = EngineConditionDataState.LIVE,
                cacheReason = null,
                selectedAccessPointId = selectedAccessPointId,
                at = at
            )

            is FishingIntelligenceResult.Cached -> result.report.toSummaryState(
                requestedState = EngineConditionDataState.CACHED,
                cacheReason = result.reason,
                selectedAccessPointId = selectedAccessPointId,
                at = at
            )

            is FishingIntelligenceResult.Unavailable -> unavailableState(selectedAccessName, result.reason)
            // A null result, such as when there is neither a repository nor an injected report, is
            // shown the same way as Unavailable without a reason.
            null -> unavailableState(selectedAccessName, reason = null)
        }

        private fun FishingIntelligenceReport.toSummaryState(
            requestedState: EngineConditionDataState,
            cacheReason: String?,
            selectedAccessPointId: String?,
            at: Instant
        ): EngineConditionSummaryState {
            // Expiry overrides the requested state, so a cached report past expiresAt shows as
            // EXPIRED and its cache reason sentence is dropped. An expiresAt equal to at already
            // counts as expired.
            val dataState = if (expiresAt <= at) EngineConditionDataState.EXPIRED else requestedState
            // The access point ID is translated to the engine's location ID, falling back to the
            // raw ID. If no report location matches, the label, score, status and action below
            // fall back to report-wide values and the broad river context.
            val selectedEngineLocationId = EngineAccessLocationMapper.engineLocationIdForAccessPoint(selectedAccessPointId)
                ?: selectedAccessPointId
            val selectedLocation = locations.firstOrNull { it.id == selectedEngineLocationId }
            val degraded = sourceHealth.hasDegradedSourceHealth(reportStatus)
            val hasWarnings = warnings.isNotEmpty()
            val lowConfidence = confidenceBand == EngineConfidenceBand.LOW

            // Freshness sentences are gathered as nullable entries, and mapNotNull drops those
            // whose condition failed, with the ADF&G reminder always last. For a LIVE report with
            // no issues, this gives the base copy, the updated and validity phrases, and the
            // reminder.
            return EngineConditionSummaryState(
                dataState = dataState,
                title = "Fishing outlook",
                contextLabel = selectedLocation?.name ?: "Broad Kenai River context",
                score = (selectedLocation?.score ?: overallScore).toString(),
                statusLabel = selectedLocation?.status?.displayName() ?: overallStatus.displayName(),
                confidenceLabel = "${confidenceBand.displayName()} confidence",
                freshnessLabel = dataState.freshnessLabel(),
                freshnessCopy = listOf(
                    dataState.baseCopy(),
                    updatedCopy(generatedAt, at),
                    validityCopy(expiresAt, at),
                    cacheReason
                        ?.takeIf { dataState == EngineConditionDataState.CACHED }
                        ?.let { "Refresh issue: $it." },
                    "Confidence is low; verify on site.".takeIf { lowConfidence },
                    "One or more sources are stale or incomplete.".takeIf { degraded },
                    "Review the caution details before using this report.".takeIf { hasWarnings },
                    "Confirm regulations and emergency orders with ADF&G."
                ).mapNotNull { it }
                    .joinToString(" "),
                summary = summary,
                recommendedAction = selectedLocation?.recommendedUserAction
                    ?: "Use this as broad context. Check current water, access, and rules before choosing a spot.",
                contributingFactors = selectedLocation?.contributingFactors.orEmpty(),
                limitingFactors = limitingFactorsWithReportCautions(selectedLocation, this)
            )
        }

        /**
         * Uses fixed wording for missing guidance, and the score shows "--". A blank or null
         * reason adds no reason sentence.
         */
        private fun unavailableState(
            selectedAccessName: String?,
            reason: String?
        ): EngineConditionSummaryState = EngineConditionSummaryState(
            dataState = EngineConditionDataState.UNAVAILABLE,
            title = "Fishing outlook",
            contextLabel = selectedAccessName ?: "Broad Kenai River context",
            score = "--",
            statusLabel = "Unavailable",
            confidenceLabel = "Unknown confidence",
            freshnessLabel = "Unavailable",
            freshnessCopy = listOf(
                "Fishing outlook is unavailable right now.",
                reason?.takeIf { it.isNotBlank() }?.let { "Reason: $it." },
                "Check official sources and what you see on site."
            ).mapNotNull { it }.joinToString(" "),
            summary = "Fishing guidance is not available for this context.",
            recommendedAction = "Use official sources before choosing a spot.",
            contributingFactors = emptyList(),
            limitingFactors = emptyList()
        )

        private fun List<EngineSourceHealth>.hasDegradedSourceHealth(
            reportStatus: EngineReportStatus
        ): Boolean {
            // True when the report status is not OK, or when any source is not OK, not CURRENT, or
            // has a severity other than INFO. An empty list with an OK report is not degraded.
            return reportStatus != EngineReportStatus.OK || any { sourceHealth ->
                sourceHealth.status != EngineSourceHealthStatus.OK ||
                    sourceHealth.freshnessStatus != EngineSourceFreshnessStatus.CURRENT ||
                    sourceHealth.severity != EngineWarningSeverity.INFO
            }
        }

        private fun limitingFactorsWithReportCautions(
            condition: FishingLocationCondition?,
            report: FishingIntelligenceReport
        ): List<String> {
            // Location factors come first, and distinct keeps the first occurrence, so a report
            // caution that repeats a location factor appears only once.
            val baseFactors = condition?.limitingFactors.orEmpty()
            return (baseFactors + report.reportCautionFactors()).distinct()
        }

        private fun FishingIntelligenceReport.reportCautionFactors(): List<String> {
            // Factors are ordered warnings, then alerts, then impaired sources. Each alert becomes
            // its title plus an ADF&G reminder, with the summary appended only when it is not
            // blank.
            val warningFactors = warnings.map { it.userMessage }
            val alertFactors = alerts.map { alert ->
                buildString {
                    append(alert.title)
                    append(": confirm details with official ADF&G sources.")
                    if (alert.summary.isNotBlank()) {
                        append(" Source: ")
                        append(alert.summary)
                    }
                }
            }
            // Uses the same three checks as hasDegradedSourceHealth, and takes message when
            // userMessage is blank.
            val impairedSourceFactors = sourceHealth
                .filter {
                    it.status != EngineSourceHealthStatus.OK ||
                        it.freshnessStatus != EngineSourceFreshnessStatus.CURRENT ||
                        it.severity != EngineWarningSeverity.INFO
                }
                .map { it.userMessage.ifBlank { it.message } }
            return warningFactors + alertFactors + impairedSourceFactors
        }

        /**
         * Gives the opening sentence of the freshness copy for each state. UNAVAILABLE is never
         * reached from toSummaryState, which only produces LIVE, CACHED or EXPIRED.
         */
        private fun EngineConditionDataState.baseCopy(): String = when (this) {
            EngineConditionDataState.LIVE -> "Current report. Treat it as guidance, not a guarantee."
            EngineConditionDataState.CACHED -> "Showing saved guidance because refresh did not finish."
            EngineConditionDataState.EXPIRED -> "Guidance is old. Use it only as background context."
            EngineConditionDataState.UNAVAILABLE -> "Guidance is unavailable."
        }

        private fun EngineConditionDataState.freshnessLabel(): String = when (this) {
            EngineConditionDataState.LIVE -> "Live"
            EngineConditionDataState.CACHED -> "Cached"
            EngineConditionDataState.EXPIRED -> "Expired"
            EngineConditionDataState.UNAVAILABLE -> "Unavailable"
        }

        private fun updatedCopy(generatedAt: Instant, at: Instant): String {
            val age = Duration.between(generatedAt, at)
            // A negative age, meaning generatedAt is after at, or an age under two minutes reads
            // as just now. An age of 95 minutes gives "Updated about 1 hour ago."
            return if (age.isNegative || age.toMinutes() < 2) {
                "Updated just now."
            } else {
                "Updated ${age.approximateDuration()} ago."
            }
        }

        private fun validityCopy(expiresAt: Instant, at: Instant): String {
            val remaining = Duration.between(at, expiresAt)
            // Zero remaining time counts as expired, matching the expiresAt <= at rule above. A
            // report that expired 30 minutes ago gives "Expired 30 minutes ago.", and one expiring
            // exactly now gives "Expired about 1 minute ago."
            return if (remaining.isNegative || remaining.isZero) {
                "Expired ${remaining.abs().approximateDuration()} ago."
            } else {
                "Valid for ${remaining.approximateDuration()}."
            }
        }

        private fun Duration.approximateDuration(): String {
            // Works in whole minutes, clamped at zero: 0 or 1 gives "about 1 minute", 45 gives "45
            // minutes", and 60 to 119 give "about 1 hour". 150 gives "about 2 hours" because
            // integer division truncates the hours.
            val minutes = toMinutes().coerceAtLeast(0)
            return when {
                minutes < 2 -> "about 1 minute"
                minutes < 60 -> "$minutes minutes"
                minutes < 120 -> "about 1 hour"
                else -> "about ${minutes / 60} hours"
            }
        }
    }
}
