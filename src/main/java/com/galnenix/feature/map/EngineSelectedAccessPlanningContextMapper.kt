/*
 * Turns an optional selected access point id and an engine report into a badge label and a detail
 * paragraph. The id is translated to an engine location id and looked up in the report's
 * locations. A match yields location-specific copy built from its status, water data, limiting
 * factor and action. Otherwise the report's overall status and summary are used. Regulation text
 * comes from the most cautious source that affects legal status, and every result ends with a
 * reminder to verify official details.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.EngineAccessLocationMapper
import com.galnenix.core.model.EngineConditionStatus
import com.galnenix.core.model.EngineConfidenceBand
import com.galnenix.core.model.EngineSourceHealth
import com.galnenix.core.model.EngineSourceHealthStatus
import com.galnenix.core.model.EngineWaterDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition

/**
 * Maps one selected access point plus the engine report into sheet-safe planning copy.
 */
object EngineSelectedAccessPlanningContextMapper {
    fun from(
        selectedAccessPointId: String?,
        report: FishingIntelligenceReport?,
    ): SelectedAccessPlanningContext? {
        // A null report yields no context at all, even when an access point is selected.
        if (report == null) return null

        // A null id, or no report location with the mapped id, falls through to the broad report
        // context.
        val selectedLocation = selectedAccessPointId
            ?.let { accessPointId -> EngineAccessLocationMapper.engineLocationIdForAccessPoint(accessPointId) }
            ?.let { locationId -> report.locations.firstOrNull { it.id == locationId } }

        return selectedLocation?.toPlanningContext(report)
            ?: report.toBroadPlanningContext()
    }

    private fun FishingLocationCondition.toPlanningContext(
        report: FishingIntelligenceReport,
    ): SelectedAccessPlanningContext {
        val regulationSummary = report.sourceHealth.regulationSummary()
        // Priority is the first limiting factor, then a non-blank score-delta reason, then the
        // recommended action if it passes the copy filter.
        val factor = limitingFactors.firstOrNull()
            ?: scoreDeltaReason.takeIf(String::isNotBlank)
            ?: recommendedUserAction.takeIf { it.isSelectedAccessPlanningCopy() }
        // The action is dropped when it already served as the factor, so the same sentence never
        // appears twice.
        val action = recommendedUserAction.takeIf { it.isSelectedAccessPlanningCopy() && it != factor }

        // Null parts are skipped by listOfNotNull, and a blank factor is turned to null first. For
        // example, with no factor, no action and no regulation text, only the status sentence and
        // the verification notice remain.
        val detailParts = listOfNotNull(
            "$name: ${status.displayName()} conditions with ${water.dataStatus.displayName()} water data.",
            factor?.takeIf { it.isNotBlank() },
            action,
            regulationSummary,
            "Verify official ADF&G details before committing; engine output is planning guidance, not legal certainty.",
        )

        // Status comes from the location, but confidence comes from the whole report; for example,
        // GOOD with MEDIUM gives "Good / medium confidence".
        return SelectedAccessPlanningContext(
            badgeLabel = "${status.displayName()} / ${report.confidenceBand.displayName()} confidence",
            detail = detailParts.joinToString(" "),
        )
    }

    private fun FishingIntelligenceReport.toBroadPlanningContext(): SelectedAccessPlanningContext {
        return SelectedAccessPlanningContext(
            badgeLabel = "${overallStatus.displayName()} / ${confidenceBand.displayName()} confidence",
            detail = "$summary Broad Kenai signals only. Verify official ADF&G details before committing.",
        )
    }

    private fun List<EngineSourceHealth>.regulationSummary(): String? {
        // An empty or all-non-legal list returns null. Otherwise the lowest caution rank wins, so
        // FAILED beats DEGRADED, and ties keep the first source.
        val source = filter { it.affectsLegalStatus }
            .minByOrNull { it.status.regulationCautionRank() }
            ?: return null
        // An OK source prefers its message and other statuses prefer the userMessage, each falling
        // back to the other; text that is still blank becomes null.
        val message = when (source.status) {
            EngineSourceHealthStatus.OK -> source.message.ifBlank { source.userMessage }
            EngineSourceHealthStatus.DEGRADED,
            EngineSourceHealthStatus.FAILED,
            EngineSourceHealthStatus.UNKNOWN,
            -> source.userMessage.ifBlank { source.message }
        }.takeIf { it.isNotBlank() }

        return message
    }

    private fun String.isSelectedAccessPlanningCopy(): Boolean {
        // Rejects blank text and any text mentioning limiting factors, in any letter case.
        return isNotBlank() && !contains("limiting factors", ignoreCase = true)
    }

    /**
     * Lower means more cautious, which is the order regulationSummary picks by.
     */
    private fun EngineSourceHealthStatus.regulationCautionRank(): Int {
        return when (this) {
            EngineSourceHealthStatus.FAILED -> 0
            EngineSourceHealthStatus.DEGRADED -> 1
            EngineSourceHealthStatus.UNKNOWN -> 2
            EngineSourceHealthStatus.OK -> 3
        }
    }

    private fun EngineConditionStatus.displayName(): String {
        return when (this) {
            EngineConditionStatus.EXCELLENT -> "Excellent"
            EngineConditionStatus.GOOD -> "Good"
            EngineConditionStatus.FAIR -> "Fair"
            EngineConditionStatus.POOR -> "Poor"
            EngineConditionStatus.CLOSED -> "Closed"
            EngineConditionStatus.RESTRICTED -> "Restricted"
            EngineConditionStatus.UNKNOWN -> "Unknown"
        }
    }

    private fun EngineConfidenceBand.displayName(): String {
        return when (this) {
            EngineConfidenceBand.HIGH -> "high"
            EngineConfidenceBand.MEDIUM -> "medium"
            EngineConfidenceBand.LOW -> "low"
            EngineConfidenceBand.UNKNOWN -> "unknown"
        }
    }

    private fun EngineWaterDataStatus.displayName(): String {
        return when (this) {
            EngineWaterDataStatus.OK -> "current"
            EngineWaterDataStatus.PARTIAL -> "partial"
            EngineWaterDataStatus.MISSING -> "missing"
            EngineWaterDataStatus.STALE -> "stale"
            EngineWaterDataStatus.FAILED -> "failed"
            EngineWaterDataStatus.UNKNOWN -> "unknown"
        }
    }
}
