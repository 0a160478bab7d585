/*
 * Holds one access point's trip card as ready-made display labels, plus the instant it was saved;
 * only limitingFactor may be absent.
 */
package com.galnenix.core.model

import java.time.Instant

data class OfflineTripCardSnapshot(
    val accessPointId: String,
    val accessName: String,
    val readinessLabel: String,
    val scoreLabel: String,
    val freshnessLabel: String,
    val confidenceLabel: String,
    val limitingFactor: String?,
    val recommendedAction: String,
    val officialSourceLabel: String,
    val sourceStateLabel: String,
    val savedAt: Instant,
)
