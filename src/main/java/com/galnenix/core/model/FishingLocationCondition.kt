/*
 * Immutable record of one fishing location's assessed condition, joining its identity, optional
 * coordinates, scores, status, confidence, water and weather sub-conditions, and explanation
 * texts.
 */
package com.galnenix.core.model

/**
 * Latitude and longitude are nullable, and only advisoryExplanation has a default, so every other
 * field must be given when constructing.
 */
data class FishingLocationCondition(
    val id: String,
    val name: String,
    val segment: String,
    val latitude: Double?,
    val longitude: Double?,
    val fishingContext: String,
    val conditionScore: Int,
    val status: EngineConditionStatus,
    val score: Int,
    val confidence: Double,
    val water: EngineWaterCondition,
    val weather: EngineWeatherCondition,
    val alerts: List<String>,
    val notes: List<String>,
    val scoreDeltaReason: String,
    val contributingFactors: List<String>,
    val limitingFactors: List<String>,
    val confidenceExplanation: String,
    val legalExplanation: String,
    val advisoryExplanation: String = "",
    val recommendedUserAction: String,
)
