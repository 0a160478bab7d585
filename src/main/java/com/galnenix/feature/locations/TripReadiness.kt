/*
 * Classifies a watched spot's fishing quality rating and access status into one of five readiness
 * levels, each carrying fixed label, caution and action text. The companion from picks the level,
 * and freshness then derives the freshness to report alongside that level.
 */
package com.galnenix.feature.locations

import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.FishingQualityRating

enum class TripReadiness(
    val label: String,
    val cautionLabel: String,
    val recommendedAction: String,
) {
    BEST_TO_CHECK(
        label = "Best to check",
        cautionLabel = "Go check",
        recommendedAction = "This watched spot has the strongest current signal. Verify access and official regulations before leaving.",
    ),
    USE_CAUTION(
        label = "Use caution",
        cautionLabel = "Use caution",
        recommendedAction = "Useful planning signal, but check limiting factors and official sources before committing.",
    ),
    WAIT(
        label = "Wait",
        cautionLabel = "Wait",
        recommendedAction = "Conditions look weak enough that waiting or checking another watched spot may be smarter.",
    ),
    DATA_STALE(
        label = "Data stale",
        cautionLabel = "Refresh first",
        recommendedAction = "Refresh and verify public sources before using this watched spot for trip planning.",
    ),
    UNAVAILABLE(
        label = "Unavailable",
        cautionLabel = "No current signal",
        recommendedAction = "Not enough current condition data. Check official sources and on-site conditions.",
    );

    /**
     * The readiness level overrides the status. DATA_STALE always reports STALE and UNAVAILABLE
     * always reports UNKNOWN. Other levels keep the status freshness, except that UNKNOWN becomes
     * FRESH; for example, BEST_TO_CHECK with UNKNOWN status freshness reports FRESH.
     */
    fun freshness(status: WatchedAccessStatus): WatchedAccessFreshness =
        when (this) {
            DATA_STALE -> WatchedAccessFreshness.STALE
            UNAVAILABLE -> WatchedAccessFreshness.UNKNOWN
            else -> status.freshness.takeUnless { it == WatchedAccessFreshness.UNKNOWN }
                ?: WatchedAccessFreshness.FRESH
        }

    companion object {
        /**
         * Branch order matters. A null rating with stale status gives DATA_STALE, but a non-null
         * rating with UNKNOWN grade or null score gives UNAVAILABLE even when stale. After that,
         * staleness outranks the grade, so a GOOD grade with stale status gives DATA_STALE.
         */
        fun from(
            rating: FishingQualityRating?,
            status: WatchedAccessStatus,
        ): TripReadiness =
            when {
                rating == null ->
                    if (status.freshness == WatchedAccessFreshness.STALE) {
                        DATA_STALE
                    } else {
                        UNAVAILABLE
                    }
                rating.grade == FishingQualityGrade.UNKNOWN || rating.score == null -> UNAVAILABLE
                status.freshness == WatchedAccessFreshness.STALE -> DATA_STALE
                rating.grade == FishingQualityGrade.EXCELLENT ||
                    rating.grade == FishingQualityGrade.GOOD -> BEST_TO_CHECK
                // FAIR is the only grade mapped to USE_CAUTION, and every grade not named in these
                // branches falls through to WAIT.
                rating.grade == FishingQualityGrade.FAIR -> USE_CAUTION
                else -> WAIT
            }
    }
}
