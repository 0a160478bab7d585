/*
 * Holds the text and readiness shown in the summary card for the single best watched access point,
 * built by bestBrief.
 */
package com.galnenix.feature.locations

data class TripWatchlistBriefState(
    val title: String,
    val accessName: String,
    val readiness: TripReadiness,
    val readinessLabel: String,
    val scoreLabel: String,
    val confidenceLabel: String,
    val freshnessLabel: String,
    val limitingFactor: String?,
    val recommendedAction: String,
    val why: String,
    val verifyBeforeLeaving: String,
    val proPreviewCopy: String
)
