/*
 * Records one failed or degraded fetch from a named source. By default it has zero retries, no
 * source update time, UNKNOWN freshness and empty diagnostics.
 */
package com.galnenix.core.model

import java.time.Instant

data class SourceDiagnosticIssue(
    val sourceName: String,
    val errorType: SourceErrorType,
    val failureMode: SourceFailureMode,
    val errorCode: String?,
    val message: String,
    val failureAt: Instant,
    val retryAttempt: Int = 0,
    val sourceUpdateAt: Instant? = null,
    val freshnessStatus: DiagnosticFreshnessStatus = DiagnosticFreshnessStatus.UNKNOWN,
    val diagnostics: Map<String, String> = emptyMap(),
)
