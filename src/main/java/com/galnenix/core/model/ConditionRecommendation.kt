/*
 * Pairs a recommendation confidence level with summary and detail text.
 */
package com.galnenix.core.model

data class ConditionRecommendation(
    val confidence: RecommendationConfidence,
    val summary: String,
    val detail: String,
)
