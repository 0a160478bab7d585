/*
 * Holds one stored snapshot of a condition assessment for a scope key, with an optional location,
 * score, status text, factor lists and a change signature string.
 */
package com.galnenix.core.model

import java.time.Instant

data class ConditionChangeHistoryEntry(
    val id: Long = 0L,
    val scopeKey: String,
    val locationId: String?,
    val locationName: String?,
    val generatedAt: Instant,
    val retrievedAt: Instant,
    val score: Int,
    val status: String,
    val confidenceBand: String,
    val reportStatus: String,
    val summary: String,
    val recommendedAction: String,
    val contributingFactors: List<String>,
    val limitingFactors: List<String>,
    val changeSignature: String,
)
