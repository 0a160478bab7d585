/*
 * Flattens a FishingRecommendation into the fields a map access point needs, including a single
 * reason line and a glow opacity.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.FishingRecommendation
import com.galnenix.core.model.FishingRecommendationConfidence
import com.galnenix.core.model.FishingRecommendationState

data class MapAccessPointRecommendation(
    val state: FishingRecommendationState,
    val confidence: FishingRecommendationConfidence,
    val reason: String,
    val freshnessLabel: String,
    val glowOpacity: Float
) {
    companion object {
        /**
         * Reasons are joined with " + ", so ["clear water", "low flow"] becomes "clear water + low
         * flow"; an empty list joins to "", and ifBlank then falls back to the summary.
         */
        fun from(recommendation: FishingRecommendation): MapAccessPointRecommendation =
            MapAccessPointRecommendation(
                state = recommendation.state,
                confidence = recommendation.confidence,
                reason = recommendation.reasons.joinToString(" + ").ifBlank { recommendation.summary },
                freshnessLabel = recommendation.freshnessLabel,
                glowOpacity = recommendation.mapGlowOpacity()
            )
    }
}
