package com.galnenix.core.model

/**
 * Shared by the recommendation engine and its helpers; displayLabel holds the text shown to users.
 */
internal enum class RecommendationFreshness(
    val displayLabel: String,
) {
    FRESH("Fresh"),
    CACHED("Cached data"),
    PARTIAL("Partial data"),
    STALE("Stale"),
    EXPIRED("Expired cached data"),
    MISSING("No current data"),
}
