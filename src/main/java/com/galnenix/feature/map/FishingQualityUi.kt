/*
 * Turns fishing-quality model values into Compose colors and display text. Color keys map to theme
 * colors, statusColors derives translucent tints from that mapping, and grades and confidence
 * levels map to fixed labels.
 */
package com.galnenix.feature.map

import androidx.compose.ui.graphics.Color
import com.galnenix.KenaiColors
import com.galnenix.KenaiStatusColorTokens
import com.galnenix.core.model.FishingQualityColorKey
import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.RatingConfidence

object FishingQualityUi {
    /**
     * Ordered from very poor to excellent, so a gradient drawn from these stops runs from low
     * score to high; the unknown gray is left out.
     */
    fun scoreGradientColors(): List<Color> = listOf(
        KenaiColors.FishingQualityVeryPoor,
        KenaiColors.FishingQualityPoor,
        KenaiColors.FishingQualityFair,
        KenaiColors.FishingQualityGood,
        KenaiColors.FishingQualityExcellent,
    )

    /**
     * The when has no else branch and covers every enum value, so adding a color key will not
     * compile until it gets a color here.
     */
    fun colorFor(colorKey: FishingQualityColorKey): Color =
        when (colorKey) {
            FishingQualityColorKey.EXCELLENT_GREEN -> KenaiColors.FishingQualityExcellent
            FishingQualityColorKey.GOOD_YELLOW_GREEN -> KenaiColors.FishingQualityGood
            FishingQualityColorKey.FAIR_YELLOW -> KenaiColors.FishingQualityFair
            FishingQualityColorKey.POOR_ORANGE -> KenaiColors.FishingQualityPoor
            FishingQualityColorKey.VERY_POOR_RED -> KenaiColors.FishingQualityVeryPoor
            FishingQualityColorKey.UNKNOWN_GRAY -> KenaiColors.FishingQualityUnknown
        }

    /**
     * Arguments are positional: the accent at 10% alpha, DeepChannel, then the accent at 62%
     * alpha, so their meaning follows KenaiStatusColorTokens' parameter order.
     */
    fun statusColors(colorKey: FishingQualityColorKey): KenaiStatusColorTokens {
        val accent = colorFor(colorKey)
        return KenaiStatusColorTokens(
            accent.copy(alpha = 0.10f),
            KenaiColors.DeepChannel,
            accent.copy(alpha = 0.62f),
        )
    }
}

fun FishingQualityGrade.displayLabel(): String =
    when (this) {
        FishingQualityGrade.EXCELLENT -> "Excellent"
        FishingQualityGrade.GOOD -> "Good"
        FishingQualityGrade.FAIR -> "Fair"
        FishingQualityGrade.POOR -> "Poor"
        FishingQualityGrade.VERY_POOR -> "Very Poor"
        // UNKNOWN reads as a message rather than a grade name.
        FishingQualityGrade.UNKNOWN -> "Conditions unavailable"
    }

fun RatingConfidence.displayLabel(): String =
    when (this) {
        RatingConfidence.HIGH -> "High"
        RatingConfidence.MEDIUM -> "Medium"
        RatingConfidence.LOW -> "Low"
        RatingConfidence.UNKNOWN -> "Unknown"
    }
