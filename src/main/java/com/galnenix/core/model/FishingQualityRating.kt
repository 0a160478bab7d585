/*
 * Immutable value bundling a fishing quality score, grade, confidence, display color key,
 * explanation, factors and blockers.
 */
package com.galnenix.core.model

/**
 * Score is nullable while grade is not, so a rating may carry a grade without a numeric score;
 * blockers defaults to empty.
 */
data class FishingQualityRating(
    val score: Int?,
    val grade: FishingQualityGrade,
    val confidence: RatingConfidence,
    val colorKey: FishingQualityColorKey,
    val explanation: String,
    val factors: List<FishingQualityFactor>,
    val blockers: List<String> = emptyList()
)
