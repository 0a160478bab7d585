/*
 * Turns river, fish-count and regulation card statuses into one ConditionRecommendation with a
 * confidence band and advice text. An active regulation notice is checked first and always gives
 * LOW. Otherwise only fresh operational sources plus an available regulation reference give
 * MEDIUM, and everything else gives LOW.
 */
package com.galnenix.core.model

import com.galnenix.feature.conditions.FishCountCardStatus
import com.galnenix.feature.conditions.RegulationCardStatus
import com.galnenix.feature.conditions.UsgsConditionCardStatus

object ConditionRecommendationEngine {
    fun recommend(
        riverStatus: UsgsConditionCardStatus,
        fishCountStatus: FishCountCardStatus,
        regulationStatus: RegulationCardStatus
    ): ConditionRecommendation {
        // True only when both statuses are exactly FRESH; any other value counts as not current.
        val operationalSourcesCurrent = riverStatus == UsgsConditionCardStatus.FRESH &&
            fishCountStatus == FishCountCardStatus.FRESH
        // Checked before the current-source test so a notice always wins; stale sources only
        // append a warning sentence to the detail.
        if (regulationStatus == RegulationCardStatus.ACTIVE_NOTICE) {
            return ConditionRecommendation(
                confidence = RecommendationConfidence.LOW,
                summary = "An emergency order or active regulation notice may affect this fishery.",
                detail = "Check the official ADF&G notice details, boundaries, species, dates, and legal language before making a trip decision." + if (operationalSourcesCurrent) "" else " River or fish-count signals are stale or unavailable, so treat operational conditions as degraded too."
            )
        }
        // Example: FRESH, FRESH and REFERENCE_AVAILABLE give MEDIUM, while a non-FRESH river
        // status with the same regulation status gives LOW.
        return if (operationalSourcesCurrent && regulationStatus == RegulationCardStatus.REFERENCE_AVAILABLE) {
            ConditionRecommendation(
                confidence = RecommendationConfidence.MEDIUM,
                summary = "River, fish-count, and regulation public signals are current.",
                detail = "Use as planning context, not certainty about fishing or legal access."
            )
        } else {
            ConditionRecommendation(
                confidence = RecommendationConfidence.LOW,
                summary = "Fishing intelligence is limited because one or more public signals are stale or unavailable.",
                detail = "Check official sources before making a time-sensitive trip decision."
            )
        }
    }
}
