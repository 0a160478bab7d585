/*
 * Builds an advisory modal's content from a selected access point's conditions panel state, but
 * only when that state carries a notice. It finds panel sections by exact title, takes lines from
 * them, and falls back to fixed wording when a section or line is missing.
 */
package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone

data class SelectedAccessAdvisoryModalState(
    val title: String,
    val statusLine: String,
    val explanation: String,
    val impactBullets: List<String>,
    val recommendedAction: String,
    val freshnessLine: String,
) {
    companion object {
        fun from(state: SelectedAccessConditionsPanelState): SelectedAccessAdvisoryModalState? {
            val notice = state.notice ?: return null
            // Titles must match exactly; a renamed section yields null, and every value drawn from
            // it then falls back or is dropped.
            val advisorySection = state.sections.firstOrNull { it.title == "Official Advisories & Regulations" }
            val readinessSection = state.sections.firstOrNull { it.title == "Trip Readiness" }
            val freshnessSection = state.sections.firstOrNull { it.title == "Confidence / Data Freshness" }
            val confidenceValue = state.recommendationConfidenceLabel
            val dataFreshness = freshnessSection?.bodyLines?.firstOrNull()
            // Skips lines that repeat the notice's detail or headline, so the trigger bullet does
            // not echo the modal's title or explanation.
            val advisoryContext = advisorySection
                ?.bodyLines
                ?.firstOrNull { line -> line != notice.detail && line != notice.headline }

            // The fishing-quality bullet is always present; the trigger and tone bullets drop out
            // when null, so a Fresh notice with no other advisory line yields one bullet.
            val impactBullets = listOfNotNull(
                "Fishing quality: ${state.recommendationReason}",
                advisoryContext?.let { "Trigger: $it" },
                when (notice.tone) {
                    KenaiStatusTone.Issue -> "Access or regulations may be restricted until official guidance changes."
                    KenaiStatusTone.Stale -> "Conditions or advisory context may reduce trip confidence."
                    KenaiStatusTone.Partial -> "Some supporting data is incomplete, so treat the guidance cautiously."
                    KenaiStatusTone.Unavailable -> "Current source data is unavailable for this access point."
                    KenaiStatusTone.Fresh -> null
                },
            ).distinct().take(4)

            // A readiness line containing "official" in any case wins; otherwise the first
            // readiness line is used, and a missing or empty section gets the fixed sentence.
            val recommendedAction = readinessSection
                ?.bodyLines
                ?.firstOrNull { line -> line.contains("official", ignoreCase = true) }
                ?: readinessSection?.bodyLines?.firstOrNull()
                ?: "Verify official ADF&G details and current field conditions before fishing."

            // The freshness line drops whichever of the updated time and the freshness line is
            // null, so "Updated 5m ago" plus "Live" gives "Updated 5m ago · Live".
            return SelectedAccessAdvisoryModalState(
                title = notice.headline,
                statusLine = "${notice.label} · $confidenceValue",
                explanation = notice.detail,
                impactBullets = impactBullets,
                recommendedAction = recommendedAction,
                freshnessLine = listOfNotNull(
                    state.updatedTimeLabel,
                    dataFreshness,
                ).joinToString(" · "),
            )
        }
    }
}
