/*
 * Confidence levels for a watched access status, each with its display label.
 */
package com.galnenix.feature.locations

enum class WatchedAccessConfidence(val label: String) {
    HIGH("High confidence"),
    MEDIUM("Medium confidence"),
    LOW("Low confidence"),
    UNKNOWN("Unknown confidence"),
}
