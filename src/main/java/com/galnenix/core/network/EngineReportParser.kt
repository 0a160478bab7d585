/*
 * Turns a JSON engine report string into a FishingIntelligenceReport. parse decodes the text and
 * checks the major schema version, then hands the root object to toReport. toReport builds each
 * location, warning, source-health entry and alert through its own builder. The builders read
 * fields through shared accessors: required ones throw IllegalArgumentException when a key is
 * absent, and optional ones return null or an empty default. Status strings go through mappers
 * that turn unrecognised text into an UNKNOWN value instead of failing.
 */
package com.galnenix.core.network

import com.galnenix.core.model.EngineAlert
import com.galnenix.core.model.EngineConditionStatus
import com.galnenix.core.model.EngineConfidenceBand
import com.galnenix.core.model.EngineReportStatus
import com.galnenix.core.model.EngineSourceFreshnessStatus
import com.galnenix.core.model.EngineSourceHealth
import com.galnenix.core.model.EngineSourceHealthStatus
import com.galnenix.core.model.EngineTideStage
import com.galnenix.core.model.EngineWarning
import com.galnenix.core.model.EngineWarningSeverity
import com.galnenix.core.model.EngineWaterCondition
import com.galnenix.core.model.EngineWaterDataStatus
import com.galnenix.core.model.EngineWeatherCondition
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A stateless singleton whose only fields are a Json configuration, a duration and an immutable
 * formatter, so calls share nothing that changes.
 */
object EngineReportParser {
    /**
     * Compared only against the text before the first dot of schema_version, so any minor or patch
     * revision of major 1 passes.
     */
    private const val supportedMajorSchemaVersion = "1"
    /**
     * Extra keys do no harm because every builder reads fields by name from the raw JsonObject
     * tree and never decodes into a class.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // Used as the expiry window when the report carries no expires_at.
    private val defaultReportTtl = Duration.ofHours(6)
    /**
     * Used only by the fallback branch of toEngineInstant. Its month-day-year order differs from
     * the ISO year-month-day that report_date is parsed with.
     */
    private val generatedAtDateOnlyFormatter = DateTimeFormatter.ofPattern("MM-dd-yyyy")

    /**
     * Decodes the text, checks the version, then builds the report. Failures while building are
     * rethrown as EngineReportParseException with the original as the cause.
     */
    fun parse(payload: String): FishingIntelligenceReport {
        val obj = try {
            json.parseToJsonElement(payload).jsonObject
        } catch (error: RuntimeException) {
            // Both malformed JSON and a valid top-level value that is not an object, such as an
            // array, reach this point, because .jsonObject throws on non-objects.
            throw EngineReportParseException("Engine report JSON could not be decoded.", error)
        }

        // Read before the guarded block below, so a missing or null schema_version escapes as a
        // plain IllegalArgumentException rather than EngineReportParseException.
        val schemaVersion = obj.requiredString("schema_version")
        // For example, "1.4" and "1" both give "1" and are accepted. "2.0" gives "2" and "10.0"
        // gives "10", and both are rejected.
        val majorSchemaVersion = schemaVersion.substringBefore(".")
        if (majorSchemaVersion != supportedMajorSchemaVersion) {
            throw UnsupportedEngineReportSchemaException(schemaVersion)
        }
        return try {
            obj.toReport(schemaVersion)
        } catch (error: UnsupportedEngineReportSchemaException) {
            // Kept ahead of the broader clause so that, should this exception arrive here, it is
            // rethrown as is and not wrapped.
            throw error
        } catch (error: RuntimeException) {
            // Missing required fields, wrong JSON shapes, unparsable numbers and bad timestamps
            // raised by the builders all end up here.
            throw EngineReportParseException("Engine report contained invalid field values.", error)
        }
    }

    private fun JsonObject.toReport(schemaVersion: String): FishingIntelligenceReport {
        // Parsed once so expiresAt can be derived from it. It accepts either a full ISO instant or
        // the date-only fallback.
        val generatedAt = requiredString("generated_at").toEngineInstant()
        // When expires_at is absent or null, expiry is generatedAt plus six hours; a report
        // generated at 00:00 UTC expires at 06:00 UTC. warnings and alerts default to empty lists,
        // while a missing locations or source_health fails the report.
        return FishingIntelligenceReport(
            schemaVersion = schemaVersion,
            engineVersion = requiredString("engine_version"),
            generatedBy = requiredString("generated_by"),
            reportDate = LocalDate.parse(requiredString("report_date")),
            generatedAt = generatedAt,
            expiresAt = optionalString("expires_at")?.toEngineInstant() ?: generatedAt.plus(defaultReportTtl),
            reportStatus = (optionalString("report_status") ?: "unknown").toReportStatus(),
            river = requiredString("river"),
            overallScore = requiredInt("overall_score"),
            overallStatus = requiredString("overall_status").toConditionStatus(),
            confidence = requiredDouble("confidence"),
            confidenceBand = (optionalString("confidence_band") ?: "unknown").toConfidenceBand(),
            summary = requiredString("summary"),
            locations = requiredArray("locations").map { it.jsonObject.toLocation() },
            warnings = optionalArray("warnings").map { it.jsonObject.toWarning() },
            sourceHealth = requiredArray("source_health").map { it.jsonObject.toSourceHealth() },
            alerts = optionalArray("alerts").map { it.jsonObject.toAlert() }
        )
    }

    /**
     * A missing or null water or weather object becomes a placeholder with every reading null,
     * water trend "unknown" and data status UNKNOWN. Missing text fields become empty strings and
     * missing lists become empty lists.
     */
    private fun JsonObject.toLocation(): FishingLocationCondition =
        FishingLocationCondition(
            id = requiredString("id"),
            name = requiredString("name"),
            segment = requiredString("segment"),
            latitude = optionalDouble("lat"),
            longitude = optionalDouble("lon"),
            fishingContext = optionalString("fishing_context").orEmpty(),
            conditionScore = requiredInt("condition_score"),
            status = requiredString("status").toConditionStatus(),
            score = requiredInt("score"),
            confidence = requiredDouble("confidence"),
            water = optionalObject("water")?.toWater() ?: EngineWaterCondition(
                monitoringLocationId = null,
                nwisSiteId = null,
                dischargeCfs = null,
                gageHeightFt = null,
                waterTempC = null,
                waterTempF = null,
                trend = "unknown",
                trendWindowMinutes = null,
                observedAt = null,
                source = null,
                dataStatus = EngineWaterDataStatus.UNKNOWN,
                tideStage = null
            ),
            weather = optionalObject("weather")?.toWeather() ?: EngineWeatherCondition(
                recentRainInches24h = null,
                windMph = null,
                windDirection = null,
                temperatureF = null,
                shortForecast = null,
                precipitationProbability = null,
                detailedForecast = null,
                observedAt = null,
                source = null
            ),
            alerts = optionalStringArray("alerts"),
            notes = optionalStringArray("notes"),
            scoreDeltaReason = optionalString("score_delta_reason").orEmpty(),
            contributingFactors = optionalStringArray("contributing_factors"),
            limitingFactors = optionalStringArray("limiting_factors"),
            confidenceExplanation = optionalString("confidence_explanation").orEmpty(),
            legalExplanation = optionalString("legal_explanation").orEmpty(),
            advisoryExplanation = optionalString("advisory_explanation").orEmpty(),
            recommendedUserAction = optionalString("recommended_user_action").orEmpty()
        )

    /**
     * tideStage stays null when tide_stage is absent and becomes UNKNOWN only when it is present
     * with unrecognised text. observed_at goes straight to Instant.parse, so a date-only value
     * fails the whole report.
     */
    private fun JsonObject.toWater(): EngineWaterCondition =
        EngineWaterCondition(
            monitoringLocationId = optionalString("monitoring_location_id"),
            nwisSiteId = optionalString("nwis_site_id"),
            dischargeCfs = optionalDouble("discharge_cfs"),
            gageHeightFt = optionalDouble("gage_height_ft"),
            waterTempC = optionalDouble("water_temp_c"),
            waterTempF = optionalDouble("water_temp_f"),
            trend = optionalString("trend") ?: "unknown",
            trendWindowMinutes = optionalInt("trend_window_minutes"),
            observedAt = optionalString("observed_at")?.let(Instant::parse),
            source = optionalString("source"),
            dataStatus = (optionalString("data_status") ?: "unknown").toWaterDataStatus(),
            tideStage = optionalString("tide_stage")?.toTideStage()
        )

    /**
     * Every field is optional. observed_at, like the water one, accepts only a full ISO instant.
     */
    private fun JsonObject.toWeather(): EngineWeatherCondition =
        EngineWeatherCondition(
            recentRainInches24h = optionalDouble("recent_rain_inches_24h"),
            windMph = optionalDouble("wind_mph"),
            windDirection = optionalString("wind_direction"),
            temperatureF = optionalDouble("temperature_f"),
            shortForecast = optionalString("short_forecast"),
            precipitationProbability = optionalInt("precipitation_probability"),
            detailedForecast = optionalString("detailed_forecast"),
            observedAt = optionalString("observed_at")?.let(Instant::parse),
            source = optionalString("source")
        )

    /**
     * Four fields are required. Severity text outside the known set becomes UNKNOWN, and each
     * affects flag is false when absent, null or not exactly true or false.
     */
    private fun JsonObject.toWarning(): EngineWarning =
        EngineWarning(
            source = requiredString("source"),
            severity = requiredString("severity").toWarningSeverity(),
            userTitle = requiredString("user_title"),
            userMessage = requiredString("user_message"),
            affectsScore = optionalBoolean("affects_score") ?: false,
            affectsLegalStatus = optionalBoolean("affects_legal_status") ?: false
        )

    /**
     * Only title is required. A missing severity is read as "info" and maps to INFO.
     */
    private fun JsonObject.toAlert(): EngineAlert =
        EngineAlert(
            title = requiredString("title"),
            severity = (optionalString("severity") ?: "info").toWarningSeverity(),
            summary = optionalString("summary").orEmpty(),
            source = optionalString("source").orEmpty()
        )

    /**
     * last_checked_at must be a full ISO instant, while last_success_at also accepts the date-only
     * fallback. A missing freshness_status is read as "missing".
     */
    private fun JsonObject.toSourceHealth(): EngineSourceHealth =
        EngineSourceHealth(
            source = requiredString("source"),
            status = requiredString("status").toSourceHealthStatus(),
            severity = requiredString("severity").toWarningSeverity(),
            userTitle = optionalString("user_title").orEmpty(),
            userMessage = optionalString("user_message").orEmpty(),
            lastCheckedAt = Instant.parse(requiredString("last_checked_at")),
            lastSuccessAt = optionalString("last_success_at")?.toEngineInstant(),
            freshnessMinutes = optionalInt("freshness_minutes"),
            freshnessStatus = (optionalString("freshness_status") ?: "missing").toSourceFreshnessStatus(),
            lastError = optionalString("last_error"),
            affectsScore = optionalBoolean("affects_score") ?: false,
            affectsLegalStatus = optionalBoolean("affects_legal_status") ?: false,
            message = requiredString("message")
        )

    /**
     * A JSON null counts as missing. A number or boolean is returned as its text, so 5 becomes
     * "5", and an object or array throws.
     */
    private fun JsonObject.requiredString(key: String): String =
        optionalString(key) ?: throw IllegalArgumentException("Missing required string field: $key")

    /**
     * Only an absent key reaches the elvis branch. A null value or a non-integer such as 3.5
     * throws from .int instead.
     */
    private fun JsonObject.requiredInt(key: String): Int =
        get(key)?.jsonPrimitive?.int ?: throw IllegalArgumentException("Missing required int field: $key")

    private fun JsonObject.requiredDouble(key: String): Double =
        get(key)?.jsonPrimitive?.double ?: throw IllegalArgumentException("Missing required double field: $key")

    /**
     * A null value throws as well, since JsonNull is not an array.
     */
    private fun JsonObject.requiredArray(key: String): JsonArray =
        get(key)?.jsonArray ?: throw IllegalArgumentException("Missing required array field: $key")

    /**
     * Absent and null both give null, but a value of any other non-object type throws.
     */
    private fun JsonObject.optionalObject(key: String): JsonObject? =
        get(key)?.takeUnless { it is JsonNull }?.jsonObject

    /**
     * Returns an empty array, not null, so callers can map over it directly.
     */
    private fun JsonObject.optionalArray(key: String): JsonArray =
        get(key)?.takeUnless { it is JsonNull }?.jsonArray ?: JsonArray(emptyList())

    /**
     * Null entries are dropped and other primitives are kept as text, so ["a", null, 3] becomes
     * ["a", "3"].
     */
    private fun JsonObject.optionalStringArray(key: String): List<String> =
        optionalArray(key).mapNotNull { it.optionalStringValue() }

    private fun JsonObject.optionalString(key: String): String? =
        get(key)?.optionalStringValue()

    private fun JsonObject.optionalInt(key: String): Int? =
        get(key)?.takeUnless { it is JsonNull }?.jsonPrimitive?.int

    private fun JsonObject.optionalDouble(key: String): Double? =
        get(key)?.takeUnless { it is JsonNull }?.jsonPrimitive?.double

    /**
     * Only the exact lowercase strings true and false are recognised. Values such as 1, yes or
     * TRUE yield null.
     */
    private fun JsonObject.optionalBoolean(key: String): Boolean? =
        get(key)?.takeUnless { it is JsonNull }?.jsonPrimitive?.content?.toBooleanStrictOrNull()

    /**
     * content gives the raw text of both quoted and unquoted primitives, which is why numbers and
     * booleans pass as strings.
     */
    private fun JsonElement.optionalStringValue(): String? =
        takeUnless { it is JsonNull }?.jsonPrimitive?.content

    /**
     * Tries a full ISO instant first. A value in MM-dd-yyyy form becomes midnight UTC of that day,
     * and if both parses fail the date-parse exception propagates.
     */
    private fun String.toEngineInstant(): Instant =
        runCatching {
            // Full ISO 8601 instant
            Instant.parse(this)
        }.getOrElse {
            // Date-only fallback: "MM-dd-yyyy", treated as start of day UTC
            LocalDate.parse(this, generatedAtDateOnlyFormatter)
                .atStartOfDay()
                .toInstant(ZoneOffset.UTC)
        }

    /**
     * Matching ignores case through a Locale.ROOT lowercase, so "OK" and "Ok" both map to OK
     * whatever the device locale.
     */
    private fun String.toReportStatus(): EngineReportStatus =
        when (lowercase(Locale.ROOT)) {
            "ok" -> EngineReportStatus.OK
            "degraded" -> EngineReportStatus.DEGRADED
            "failed" -> EngineReportStatus.FAILED
            else -> EngineReportStatus.UNKNOWN
        }

    /**
     * "restricted" and "closed" have their own values, and any other text becomes UNKNOWN.
     */
    private fun String.toConditionStatus(): EngineConditionStatus =
        when (lowercase(Locale.ROOT)) {
            "excellent" -> EngineConditionStatus.EXCELLENT
            "good" -> EngineConditionStatus.GOOD
            "fair" -> EngineConditionStatus.FAIR
            "poor" -> EngineConditionStatus.POOR
            "restricted" -> EngineConditionStatus.RESTRICTED
            "closed" -> EngineConditionStatus.CLOSED
            else -> EngineConditionStatus.UNKNOWN
        }

    /**
     * Missing confidence_band text reaches this as "unknown" and therefore maps to UNKNOWN.
     */
    private fun String.toConfidenceBand(): EngineConfidenceBand =
        when (lowercase(Locale.ROOT)) {
            "high" -> EngineConfidenceBand.HIGH
            "medium" -> EngineConfidenceBand.MEDIUM
            "low" -> EngineConfidenceBand.LOW
            else -> EngineConfidenceBand.UNKNOWN
        }

    /**
     * Several spellings share a value here: "ok" and "current" both give OK, and "missing" and
     * "unavailable" both give MISSING.
     */
    private fun String.toWaterDataStatus(): EngineWaterDataStatus =
        when (lowercase(Locale.ROOT)) {
            "ok", "current" -> EngineWaterDataStatus.OK
            "stale" -> EngineWaterDataStatus.STALE
            "missing", "unavailable" -> EngineWaterDataStatus.MISSING
            "partial" -> EngineWaterDataStatus.PARTIAL
            "failed" -> EngineWaterDataStatus.FAILED
            else -> EngineWaterDataStatus.UNKNOWN
        }

    /**
     * Only called when tide_stage is present, so UNKNOWN here means text that is present but
     * unrecognised.
     */
    private fun String.toTideStage(): EngineTideStage =
        when (lowercase(Locale.ROOT)) {
            "incoming" -> EngineTideStage.INCOMING
            "outgoing" -> EngineTideStage.OUTGOING
            "high" -> EngineTideStage.HIGH
            "low" -> EngineTideStage.LOW
            else -> EngineTideStage.UNKNOWN
        }

    /**
     * Shared by warnings, alerts and source health, so a new severity word has to be added here
     * for all three.
     */
    private fun String.toWarningSeverity(): EngineWarningSeverity =
        when (lowercase(Locale.ROOT)) {
            "critical" -> EngineWarningSeverity.CRITICAL
            "warning" -> EngineWarningSeverity.WARNING
            "watch" -> EngineWarningSeverity.WATCH
            "info" -> EngineWarningSeverity.INFO
            else -> EngineWarningSeverity.UNKNOWN
        }

    /**
     * Uses the same three words as report status but maps to the source-health enum.
     */
    private fun String.toSourceHealthStatus(): EngineSourceHealthStatus =
        when (lowercase(Locale.ROOT)) {
            "ok" -> EngineSourceHealthStatus.OK
            "degraded" -> EngineSourceHealthStatus.DEGRADED
            "failed" -> EngineSourceHealthStatus.FAILED
            else -> EngineSourceHealthStatus.UNKNOWN
        }

    /**
     * The word "missing" is both the default passed in for an absent field and a recognised value,
     * so either way the result is MISSING.
     */
    private fun String.toSourceFreshnessStatus(): EngineSourceFreshnessStatus =
        when (lowercase(Locale.ROOT)) {
            "current" -> EngineSourceFreshnessStatus.CURRENT
            "stale" -> EngineSourceFreshnessStatus.STALE
            "missing" -> EngineSourceFreshnessStatus.MISSING
            else -> EngineSourceFreshnessStatus.UNKNOWN
        }
}
