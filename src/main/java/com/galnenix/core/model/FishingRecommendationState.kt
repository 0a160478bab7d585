/*
 * Possible recommendation outcomes; a closure or restriction signal takes precedence over every
 * other state.
 */
package com.galnenix.core.model

enum class FishingRecommendationState {
    EXCELLENT_OPPORTUNITY,
    FAVORABLE,
    NEUTRAL,
    UNCERTAIN,
    POOR_CONDITIONS,
    CLOSURE_RESTRICTED,
}
