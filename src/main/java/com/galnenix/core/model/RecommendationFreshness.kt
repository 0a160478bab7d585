package com.galnenix.core.model

/**
 * Private to this file, so other files cannot name it; displayLabel holds the text shown to users.
 */
private enum class RecommendationFreshness(
    val displayLabel: String,
) {
    FRESH("Fresh"),
    CACHED("Cached data"),
    PARTIAL("Partial data"),
    STALE("Stale"),
    EXPIRED("Expired cached data"),
    MISSING("No current data"),
}
