package com.galnenix.core.model

/**
 * summary joins the state and confidence labels; sparseData matches the engine's sparse-data
 * check.
 */
data class FishingRecommendation(
    val state: FishingRecommendationState,
    val confidence: FishingRecommendationConfidence,
    val summary: String,
    val reasons: List<String>,
    val freshnessLabel: String,
    val dataCautions: List<String>,
    val sparseData: Boolean,
)
