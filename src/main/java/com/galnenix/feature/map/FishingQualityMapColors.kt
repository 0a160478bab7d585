/*
 * Maps each fishing quality color key to a hex color string, with good and fair sharing one value
 * and poor and very poor sharing another.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.FishingQualityColorKey

object FishingQualityMapColors {
    const val excellent = "#2ECC71"
    const val good = "#F2C94C"
    const val fair = "#F2C94C"
    const val poor = "#EB5757"
    const val veryPoor = "#EB5757"
    const val unknown = "#9AA0A6"

    /**
     * The when is an exhaustive expression, so a new key fails compilation until it is mapped
     * here.
     */
    fun hexFor(colorKey: FishingQualityColorKey): String {
        return when (colorKey) {
            FishingQualityColorKey.EXCELLENT_GREEN -> excellent
            FishingQualityColorKey.GOOD_YELLOW_GREEN -> good
            FishingQualityColorKey.FAIR_YELLOW -> fair
            FishingQualityColorKey.POOR_ORANGE -> poor
            FishingQualityColorKey.VERY_POOR_RED -> veryPoor
            FishingQualityColorKey.UNKNOWN_GRAY -> unknown
        }
    }
}
