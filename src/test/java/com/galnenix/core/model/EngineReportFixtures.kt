/*
 * Builds engine-report model objects with defaults that other tests in this package assert
 * against. Each builder fills every field, so a test overrides only the parameter it studies.
 * Values the tests check include the location score of 78, discharge 12400, 8 mph wind with
 * "Cloudy", the two contributing factors and one limiting factor, the report's overall score of 60
 * with FAIR status and HIGH band, and an expiry six hours after generation.
 */
package com.galnenix.core.model

import java.time.Instant
import java.time.LocalDate

/**
 * Used as the report, observation and source-check time; FieldDataStatusTest also passes it as
 * "now" to mean before expiry.
 */
internal val generatedAt: Instant = Instant.parse("2026-07-01T12:00:00Z")

/**
 * score sets both conditionScore and score, so a test that changes it moves both values.
 */
internal fun engineLocation(
    id: String = "soldotna",
    status: EngineConditionStatus = EngineConditionStatus.GOOD,
    score: Int = 78,
    confidence: Double = 0.8,
    dischargeCfs: Double? = 12400.0,
    waterDataStatus: EngineWaterDataStatus = EngineWaterDataStatus.OK,
    alerts: List<String> = emptyList(),
) = FishingLocationCondition(
    id = id,
    name = "Soldotna",
    segment = "middle",
    latitude = 60.48,
    longitude = -151.06,
    fishingContext = "Bank fishing",
    conditionScore = score,
    status = status,
    score = score,
    confidence = confidence,
    water = EngineWaterCondition(
        monitoringLocationId = null,
        nwisSiteId = "15266300",
        dischargeCfs = dischargeCfs,
        gageHeightFt = null,
        waterTempC = null,
        waterTempF = null,
        trend = "rising",
        trendWindowMinutes = 180,
        observedAt = generatedAt,
        source = "usgs",
        dataStatus = waterDataStatus,
        tideStage = null
    ),
    weather = EngineWeatherCondition(
        recentRainInches24h = null,
        windMph = 8.0,
        windDirection = "SW",
        temperatureF = null,
        shortForecast = "Cloudy",
        precipitationProbability = null,
        detailedForecast = null,
        observedAt = generatedAt,
        source = "nws"
    ),
    alerts = alerts,
    notes = emptyList(),
    scoreDeltaReason = "",
    contributingFactors = listOf("Steady flow", "Fish counts climbing"),
    limitingFactors = listOf("Cool water"),
    confidenceExplanation = "",
    legalExplanation = "",
    recommendedUserAction = "Fish the seams."
)

/**
 * Defaults to an OK, CURRENT source; tests pass a status to build a degraded entry.
 */
internal fun sourceHealth(
    status: EngineSourceHealthStatus = EngineSourceHealthStatus.OK,
    freshness: EngineSourceFreshnessStatus = EngineSourceFreshnessStatus.CURRENT,
) = EngineSourceHealth(
    source = "usgs",
    status = status,
    severity = EngineWarningSeverity.INFO,
    userTitle = "USGS gauges",
    userMessage = "",
    lastCheckedAt = generatedAt,
    lastSuccessAt = generatedAt,
    freshnessMinutes = 30,
    freshnessStatus = freshness,
    lastError = null,
    affectsScore = true,
    affectsLegalStatus = false,
    message = ""
)

/**
 * Both flags default to false, so a warning affects neither score nor legal status unless a test
 * sets one.
 */
internal fun warning(title: String, affectsScore: Boolean = false, affectsLegalStatus: Boolean = false) =
    EngineWarning(
        source = "adfg",
        severity = EngineWarningSeverity.WARNING,
        userTitle = title,
        userMessage = "",
        affectsScore = affectsScore,
        affectsLegalStatus = affectsLegalStatus
    )

/**
 * expiresAt is generatedAt plus 6 × 3600 = 21,600 seconds; FieldDataStatusTest treats exactly that
 * instant as expired.
 */
internal fun engineReport(
    locations: List<FishingLocationCondition> = listOf(engineLocation()),
    reportStatus: EngineReportStatus = EngineReportStatus.OK,
    overallStatus: EngineConditionStatus = EngineConditionStatus.FAIR,
    warnings: List<EngineWarning> = emptyList(),
    health: List<EngineSourceHealth> = listOf(sourceHealth()),
) = FishingIntelligenceReport(
    schemaVersion = "1",
    engineVersion = "1",
    generatedBy = "test",
    reportDate = LocalDate.parse("2026-07-01"),
    generatedAt = generatedAt,
    expiresAt = generatedAt.plusSeconds(6 * 3600),
    reportStatus = reportStatus,
    river = "Kenai River",
    overallScore = 60,
    overallStatus = overallStatus,
    confidence = 0.8,
    confidenceBand = EngineConfidenceBand.HIGH,
    summary = "Flows are steady river-wide.",
    locations = locations,
    warnings = warnings,
    sourceHealth = health
)
