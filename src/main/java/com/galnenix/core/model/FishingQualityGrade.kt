/*
 * Fishing quality grades declared from EXCELLENT down to VERY_POOR, then UNKNOWN, so ordinals
 * follow that order.
 */
package com.galnenix.core.model

enum class FishingQualityGrade {
    EXCELLENT,
    GOOD,
    FAIR,
    POOR,
    VERY_POOR,
    UNKNOWN,
}
