/*
 * Holds one river's fishing report as an immutable value: report metadata, an overall score,
 * status and confidence, and lists of location conditions, warnings, source health and alerts.
 * Only alerts has a default, an empty list.
 */
package com.galnenix.core.model

import java.time.Instant
import java.time.LocalDate

/**
 * As a data class, equals and copy cover every constructor field, so copy(alerts = ...) yields an
 * otherwise identical report.
 */
data class FishingIntelligenceReport(
    val schemaVersion: String,
    val engineVersion: String,
    val generatedBy: String,
    val reportDate: LocalDate,
    val generatedAt: Instant,
    val expiresAt: Instant,
    val reportStatus: EngineReportStatus,
    val river: String,
    val overallScore: Int,
    val overallStatus: EngineConditionStatus,
    val confidence: Double,
    val confidenceBand: EngineConfidenceBand,
    val summary: String,
    val locations: List<FishingLocationCondition>,
    val warnings: List<EngineWarning>,
    val sourceHealth: List<EngineSourceHealth>,
    val alerts: List<EngineAlert> = emptyList(),
)
