package com.galnenix.core.database

import com.galnenix.core.model.UsgsGaugeMeasurement
import com.galnenix.core.model.UsgsMeasurementParameter
import com.galnenix.core.model.UsgsParseIssue
import java.time.Instant
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

private val qualifierCodesSerializer = ListSerializer(String.serializer())
/**
 * Qualifier descriptions are stored as one JSON object of code to description; kotlinx map
 * serialization writes string keys as object keys.
 */
private val qualifierDescriptionsSerializer = MapSerializer(String.serializer(), String.serializer())

/**
 * The parameter is stored by enum name; qualifier codes and descriptions as JSON text.
 */
fun UsgsGaugeMeasurement.toEntity(cacheKey: String): UsgsGaugeMeasurementEntity =
    UsgsGaugeMeasurementEntity(
        cacheKey = cacheKey,
        sourceName = sourceName,
        sourceUrl = sourceUrl,
        siteId = siteId,
        agencyCode = agencyCode,
        siteName = siteName,
        parameter = parameter.name,
        parameterCode = parameterCode,
        parameterName = parameterName,
        unit = unit,
        value = value,
        rawValue = rawValue,
        observedAtEpochMillis = observedAt.toEpochMilli(),
        retrievedAtEpochMillis = retrievedAt.toEpochMilli(),
        usgsRequestTimeEpochMillis = usgsRequestTime?.toEpochMilli(),
        qualifierCodesJson = Json.encodeToString(qualifierCodesSerializer, qualifierCodes),
        qualifierDescriptionsJson = Json.encodeToString(qualifierDescriptionsSerializer, qualifierDescriptions),
    )

/**
 * Inverse of UsgsGaugeMeasurement.toEntity. Instants come back at millisecond precision only,
 * since toEpochMilli drops any finer part. UsgsMeasurementParameter.valueOf throws
 * IllegalArgumentException when the stored name matches no constant, and decodeFromString throws
 * on malformed JSON, so a bad row fails the whole mapping rather than yielding a partial
 * measurement.
 */
fun UsgsGaugeMeasurementEntity.toDomain(): UsgsGaugeMeasurement =
    UsgsGaugeMeasurement(
        sourceName = sourceName,
        sourceUrl = sourceUrl,
        siteId = siteId,
        agencyCode = agencyCode,
        siteName = siteName,
        parameter = UsgsMeasurementParameter.valueOf(parameter),
        parameterCode = parameterCode,
        parameterName = parameterName,
        unit = unit,
        value = value,
        rawValue = rawValue,
        observedAt = Instant.ofEpochMilli(observedAtEpochMillis),
        retrievedAt = Instant.ofEpochMilli(retrievedAtEpochMillis),
        usgsRequestTime = usgsRequestTimeEpochMillis?.let(Instant::ofEpochMilli),
        qualifierCodes = Json.decodeFromString(qualifierCodesSerializer, qualifierCodesJson),
        qualifierDescriptions = Json.decodeFromString(qualifierDescriptionsSerializer, qualifierDescriptionsJson),
    )

/**
 * A parse issue is stored as a PARSE row, so it reads back as a user-facing issue. The retrieval
 * time stands in for the failure time, which a parse issue does not carry.
 */
fun UsgsParseIssue.toEntity(
    sourceKey: String,
    ordinal: Int,
    retrievedAt: Instant,
): CachedConditionIssueEntity =
    CachedConditionIssueEntity(
        sourceKey = sourceKey,
        ordinal = ordinal,
        sourceName = "USGS",
        errorType = "PARSE",
        failureMode = "DEGRADED",
        errorCode = null,
        siteId = siteId,
        parameterCode = parameterCode,
        rawValue = rawValue,
        message = message,
        failureAtEpochMillis = retrievedAt.toEpochMilli(),
        retrievedAtEpochMillis = retrievedAt.toEpochMilli(),
        retryAttempt = 0,
        sourceUpdateAtEpochMillis = null,
        freshnessStatus = "UNKNOWN",
        diagnosticsJson = "{}",
    )

/**
 * Only siteId, parameterCode, rawValue and message come back. The source, error type, failure
 * mode, ordinal and times written by UsgsParseIssue.toEntity are dropped, so a round trip keeps
 * the issue text but not its metadata.
 */
fun CachedConditionIssueEntity.toUsgsIssue(): UsgsParseIssue =
    UsgsParseIssue(
        siteId = siteId,
        parameterCode = parameterCode,
        rawValue = rawValue,
        message = message,
    )
