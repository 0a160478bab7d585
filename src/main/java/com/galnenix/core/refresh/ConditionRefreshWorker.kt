/*
 * Runs a condition refresh as a background coroutine job and turns each data source's output into
 * a per-source result. The worker gets a coordinator from dependencies built from the app context
 * and passes it the WorkManager attempt count. It then logs every source that did not succeed and
 * maps the overall status to a WorkManager result. The extension functions apply one rule to USGS,
 * ADF&G and the condition engine: no usable data means failed, data with issues means degraded,
 * and anything else means success.
 */
package com.galnenix.core.refresh

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galnenix.core.data.FishingIntelligenceResult
import com.galnenix.core.data.SourceDiagnosticClassifier
import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.model.SourceErrorType
import com.galnenix.core.model.SourceFailureMode
import com.galnenix.core.model.UsgsParseResult
import java.time.Instant

class ConditionRefreshWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    /**
     * runAttemptCount, the number of earlier tries of this work, goes to the coordinator.
     * Diagnostics are logged before the status is mapped, so a run that will be retried still
     * leaves its warnings.
     */
    override suspend fun doWork(): Result {
        val coordinator = ConditionRefreshDependencies.from(applicationContext).coordinator()
        val result = coordinator.refreshNow(runAttemptCount)
        result.logDiagnostics()
        return ConditionRefreshWorkerResultMapper.map(result.status)
    }
}

internal fun UsgsParseResult.toRefreshResult(): ConditionRefreshSourceResult {
    val message = issues.joinToString { it.message }
    // The last recorded diagnostic wins. Only when there is none and the joined issue text is
    // non-blank is a diagnostic built from that text: an empty-response failure if no measurements
    // came back, otherwise a degraded parse error. With no diagnostics and no issues it stays
    // null.
    val latestDiagnostic = diagnostics.lastOrNull() ?: message
        .takeIf { it.isNotBlank() }
        ?.let { fallbackMessage ->
            SourceDiagnosticClassifier.fromMessage(
                sourceName = "USGS",
                message = fallbackMessage,
                errorType = if (measurements.isEmpty()) SourceErrorType.EMPTY_RESPONSE else SourceErrorType.PARSE,
                failureMode = if (measurements.isEmpty()) SourceFailureMode.FAILED else SourceFailureMode.DEGRADED,
                failureAt = Instant.now()
            )
        }

    // Order matters: an empty measurement list is failed even when issues exist, so two issues
    // with zero measurements report failed, not degraded.
    return when {
        measurements.isEmpty() -> ConditionRefreshSourceResult.failed(
            sourceName = "USGS",
            message = message.ifBlank { "USGS returned no usable measurements." },
            diagnostic = latestDiagnostic
        )
        issues.isNotEmpty() -> ConditionRefreshSourceResult.degraded(
            sourceName = "USGS",
            message = message,
            diagnostic = latestDiagnostic
        )
        else -> ConditionRefreshSourceResult.success("USGS")
    }
}

internal fun AdfgFishCountResult.toRefreshResult(): ConditionRefreshSourceResult =
    run {
        // Unlike the USGS path, issues are joined using their default string form rather than a
        // message field.
        val message = issues.joinToString()
        val latestDiagnostic = diagnostics.lastOrNull() ?: message
            .takeIf { it.isNotBlank() }
            ?.let { fallbackMessage ->
                SourceDiagnosticClassifier.fromMessage(
                    sourceName = "ADF&G",
                    message = fallbackMessage,
                    errorType = if (observations.isEmpty()) SourceErrorType.EMPTY_RESPONSE else SourceErrorType.PARSE,
                    failureMode = if (observations.isEmpty()) SourceFailureMode.FAILED else SourceFailureMode.DEGRADED,
                    failureAt = Instant.now()
                )
            }

        when {
            observations.isEmpty() -> ConditionRefreshSourceResult.failed(
                sourceName = "ADF&G",
                message = message.ifBlank { "ADF&G returned no usable fish-count observations." },
                diagnostic = latestDiagnostic
            )
            issues.isNotEmpty() -> ConditionRefreshSourceResult.degraded(
                sourceName = "ADF&G",
                message = message,
                diagnostic = latestDiagnostic
            )
            else -> ConditionRefreshSourceResult.success("ADF&G")
        }
    }

/**
 * A cached report counts as degraded rather than failed, and its reason is embedded in the
 * message.
 */
internal fun FishingIntelligenceResult.toRefreshResult(): ConditionRefreshSourceResult =
    when (this) {
        is FishingIntelligenceResult.Fresh -> ConditionRefreshSourceResult.success("Condition engine")
        is FishingIntelligenceResult.Cached -> ConditionRefreshSourceResult.degraded(
            sourceName = "Condition engine",
            message = "Showing cached condition-engine report because refresh failed: $reason",
            diagnostic = diagnostic
        )
        is FishingIntelligenceResult.Unavailable -> ConditionRefreshSourceResult.failed(
            sourceName = "Condition engine",
            message = reason.ifBlank { "Condition engine returned no usable report." },
            diagnostic = diagnostic
        )
    }

internal fun ConditionRefreshResult.logDiagnostics() {
    sourceResults
        .filter { it.status != ConditionRefreshSourceStatus.SUCCESS }
        .forEach { source ->
            val diagnostic = source.diagnostic
            // Status names are lowercased, so a line reads like "USGS refresh degraded: type=…,
            // message=…". Diagnostic fields appear only when a diagnostic is attached, and a
            // missing error code prints as none.
            val statusText = source.status.name.lowercase()
            val details = buildString {
                append(source.sourceName)
                append(" refresh ")
                append(statusText)
                if (diagnostic != null) {
                    append(": type=")
                    append(diagnostic.errorType)
                    append(", code=")
                    append(diagnostic.errorCode ?: "none")
                    append(", attempt=")
                    append(diagnostic.retryAttempt)
                    append(", failureAt=")
                    append(diagnostic.failureAt)
                }
                source.message?.let {
                    append(", message=")
                    append(it)
                }
            }
            Log.w("ConditionRefresh", details)
        }
}
