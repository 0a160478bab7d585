/*
 * Converts source diagnostic issues to and from cached issue rows so that a failure's details
 * survive in storage. The string map of extra diagnostics is kept in one JSON column through a
 * shared serializer. The time fields become epoch milliseconds, and a missing source update time
 * stays null.
 */
package com.galnenix.core.database

import com.galnenix.core.model.DiagnosticFreshnessStatus
import com.galnenix.core.model.SourceDiagnosticIssue
import com.galnenix.core.model.SourceErrorType
import com.galnenix.core.model.SourceFailureMode
import java.time.Instant
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Serializes a string-to-string map as a flat JSON object; it is built once and shared by both
 * directions.
 */
private val diagnosticsSerializer = MapSerializer(String.serializer(), String.serializer())

/**
 * Enums are stored by name and the diagnostics map as JSON text. retrievedAt is the row's
 * retrieval time; the diagnostic keeps its own failure time.
 */
fun SourceDiagnosticIssue.toEntity(
    sourceKey: String,
    issueIndex: Int,
    retrievedAt: Instant,
): CachedConditionIssueEntity =
    CachedConditionIssueEntity(
        sourceKey = sourceKey,
        ordinal = issueIndex,
        sourceName = sourceName,
        errorType = errorType.name,
        failureMode = failureMode.name,
        errorCode = errorCode,
        siteId = null,
        parameterCode = null,
        rawValue = null,
        message = message,
        failureAtEpochMillis = failureAt.toEpochMilli(),
        retrievedAtEpochMillis = retrievedAt.toEpochMilli(),
        retryAttempt = retryAttempt,
        sourceUpdateAtEpochMillis = sourceUpdateAt?.toEpochMilli(),
        freshnessStatus = freshnessStatus.name,
        diagnosticsJson = Json.encodeToString(diagnosticsSerializer, diagnostics),
    )

/**
 * Reads back only the diagnostic fields: the row's retrieval time, its ordinal and the site,
 * parameter and raw-value columns are dropped, and an enum name with no matching constant makes
 * valueOf throw.
 */
fun CachedConditionIssueEntity.toSourceDiagnosticIssue(): SourceDiagnosticIssue =
    SourceDiagnosticIssue(
        sourceName = sourceName,
        errorType = SourceErrorType.valueOf(errorType),
        failureMode = SourceFailureMode.valueOf(failureMode),
        errorCode = errorCode,
        message = message,
        failureAt = Instant.ofEpochMilli(failureAtEpochMillis),
        retryAttempt = retryAttempt,
        sourceUpdateAt = sourceUpdateAtEpochMillis?.let(Instant::ofEpochMilli),
        freshnessStatus = DiagnosticFreshnessStatus.valueOf(freshnessStatus),
        diagnostics = Json.decodeFromString(diagnosticsSerializer, diagnosticsJson),
    )
