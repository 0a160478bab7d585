/*
 * Three confidence levels, with caution order defined by cautionRank rather than declaration
 * order.
 */
package com.galnenix.core.model

enum class FishingRecommendationConfidence {
    HIGH,
    MEDIUM,
    LOW,
}
