@file:JvmName("FishingQualityUiKt")

package com.galnenix.feature.map

import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.RatingConfidence

fun FishingQualityGrade.displayLabel(): String =
    when (this) {
        FishingQualityGrade.EXCELLENT -> "Excellent"
        FishingQualityGrade.GOOD -> "Good"
        FishingQualityGrade.FAIR -> "Fair"
        FishingQualityGrade.POOR -> "Poor"
        FishingQualityGrade.VERY_POOR -> "Very Poor"
        // Unknown gets a full phrase rather than a grade word, since no rating is available.
        FishingQualityGrade.UNKNOWN -> "Conditions unavailable"
    }

/**
 * Exhaustive when, so a new confidence value must be given a label.
 */
fun RatingConfidence.displayLabel(): String =
    when (this) {
        RatingConfidence.HIGH -> "High"
        RatingConfidence.MEDIUM -> "Medium"
        RatingConfidence.LOW -> "Low"
        RatingConfidence.UNKNOWN -> "Unknown"
    }
