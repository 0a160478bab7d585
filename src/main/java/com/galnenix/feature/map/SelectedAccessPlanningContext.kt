/*
 * Pairs a badge label with detail text describing the planning context for a selected access.
 */
package com.galnenix.feature.map

data class SelectedAccessPlanningContext(
    val badgeLabel: String,
    val detail: String,
) {
    companion object {
        /**
         * Shared instance with generic wording, for use when no more specific context is supplied.
         */
        val default = SelectedAccessPlanningContext(
            badgeLabel = "Broad conditions",
            detail = "Broad Kenai gauge, count, and regulation signals. Verify freshness, access, and ADF&G details before committing.",
        )
    }
}
