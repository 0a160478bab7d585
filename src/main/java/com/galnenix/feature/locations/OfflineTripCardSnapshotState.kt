/*
 * Plain holder of display strings for a saved trip card snapshot, where limitingFactor is the only
 * field that may be absent.
 */
package com.galnenix.feature.locations

data class OfflineTripCardSnapshotState(
    val statusLabel: String,
    val savedAtLabel: String,
    val copy: String,
    val readinessLabel: String,
    val scoreLabel: String,
    val freshnessLabel: String,
    val confidenceLabel: String,
    val limitingFactor: String?,
    val recommendedAction: String,
    val officialSourceLabel: String,
)
