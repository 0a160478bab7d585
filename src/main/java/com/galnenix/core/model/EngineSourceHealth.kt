/*
 * Immutable snapshot of one data source's health check, pairing a status and severity with
 * user-facing text, timestamps and freshness.
 */
package com.galnenix.core.model

import java.time.Instant

/**
 * A nullable lastSuccessAt lets a checked source carry no recorded success.
 */
data class EngineSourceHealth(
    val source: String,
    val status: EngineSourceHealthStatus,
    val severity: EngineWarningSeverity,
    val userTitle: String,
    val userMessage: String,
    val lastCheckedAt: Instant,
    val lastSuccessAt: Instant?,
    val freshnessMinutes: Int?,
    val freshnessStatus: EngineSourceFreshnessStatus,
    val lastError: String?,
    val affectsScore: Boolean,
    val affectsLegalStatus: Boolean,
    val message: String
)
