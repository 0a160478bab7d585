/*
 * Card states for fish counts: fresh, stale, missing, or flagged issues.
 */
package com.galnenix.feature.conditions

enum class FishCountCardStatus {
    FRESH,
    STALE,
    UNAVAILABLE,
    DATA_ISSUE,
}
