/*
 * Recommendation confidence has just two levels; no HIGH level exists.
 */
package com.galnenix.core.model

enum class RecommendationConfidence {
    LOW,
    MEDIUM,
}
