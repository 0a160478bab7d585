/*
 * Builds SourceDiagnosticIssue records for a failed data source, either from a caught exception or
 * from a given message and error type. The exception path derives the error type, code and message
 * from the throwable and records its class name in diagnostics. The message path copies its
 * arguments unchanged.
 */
package com.galnenix.core.data

import com.galnenix.core.model.DiagnosticFreshnessStatus
import com.galnenix.core.model.SourceDiagnosticIssue
import com.galnenix.core.model.SourceErrorType
import com.galnenix.core.model.SourceFailureMode
import com.galnenix.core.network.EngineReportParseException
import java.io.IOException
import java.time.Instant

object SourceDiagnosticClassifier {
    /**
     * errorCode is the exception's simple class name. message falls back to that name when the
     * exception has none, and to an empty string when simpleName is null, as for anonymous
     * classes. The "exception" entry replaces any caller entry with that key, because the
     * right-hand map wins in plus.
     */
    fun fromThrowable(
        sourceName: String,
        error: Throwable,
        failureAt: Instant,
        retryAttempt: Int = 0,
        failureMode: SourceFailureMode = SourceFailureMode.FAILED,
        sourceUpdateAt: Instant? = null,
        freshnessStatus: DiagnosticFreshnessStatus = DiagnosticFreshnessStatus.UNKNOWN,
        diagnostics: Map<String, String> = emptyMap(),
    ): SourceDiagnosticIssue =
        SourceDiagnosticIssue(
            sourceName = sourceName,
            errorType = error.toSourceErrorType(),
            failureMode = failureMode,
            errorCode = error::class.simpleName,
            message = error.message ?: error::class.simpleName.orEmpty(),
            failureAt = failureAt,
            retryAttempt = retryAttempt,
            sourceUpdateAt = sourceUpdateAt,
            freshnessStatus = freshnessStatus,
            diagnostics = diagnostics + mapOf("exception" to (error::class.qualifiedName.orEmpty())),
        )

    /**
     * Unlike fromThrowable, this adds nothing to diagnostics and leaves errorCode null unless it
     * is passed.
     */
    fun fromMessage(
        sourceName: String,
        message: String,
        errorType: SourceErrorType,
        failureMode: SourceFailureMode,
        failureAt: Instant,
        retryAttempt: Int = 0,
        errorCode: String? = null,
        sourceUpdateAt: Instant? = null,
        freshnessStatus: DiagnosticFreshnessStatus = DiagnosticFreshnessStatus.UNKNOWN,
        diagnostics: Map<String, String> = emptyMap(),
    ): SourceDiagnosticIssue =
        SourceDiagnosticIssue(
            sourceName = sourceName,
            errorType = errorType,
            failureMode = failureMode,
            errorCode = errorCode,
            message = message,
            failureAt = failureAt,
            retryAttempt = retryAttempt,
            sourceUpdateAt = sourceUpdateAt,
            freshnessStatus = freshnessStatus,
            diagnostics = diagnostics,
        )

    /**
     * The branches are checked in order, so a parse exception maps to PARSE before the IOException
     * test is reached. Any other throwable maps to UNKNOWN.
     */
    private fun Throwable.toSourceErrorType(): SourceErrorType =
        when (this) {
            is EngineReportParseException -> SourceErrorType.PARSE
            is IOException -> SourceErrorType.NETWORK
            else -> SourceErrorType.UNKNOWN
        }
}
