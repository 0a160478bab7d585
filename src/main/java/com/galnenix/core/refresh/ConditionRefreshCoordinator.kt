package com.galnenix.core.refresh

import com.galnenix.core.data.SourceDiagnosticClassifier
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * Runs each source in turn. A thrown exception becomes that source's failed result, so one source
 * cannot stop the others; cancellation is passed through. A null intelligence source is left out.
 */
class ConditionRefreshCoordinator(
    private val usgsSource: suspend () -> ConditionRefreshSourceResult,
    private val fishCountSource: suspend () -> ConditionRefreshSourceResult,
    private val fishingIntelligenceSource: (suspend () -> ConditionRefreshSourceResult)?,
) {
    /**
     * All sources succeeding gives SUCCESS, all failing gives FAILED, anything between is DEGRADED.
     */
    suspend fun refreshNow(runAttemptCount: Int): ConditionRefreshResult {
        val sourceResults = listOfNotNull(
            "USGS" to usgsSource,
            "ADF&G" to fishCountSource,
            fishingIntelligenceSource?.let { "Condition engine" to it },
        ).map { (sourceName, source) -> runSource(sourceName, source, runAttemptCount) }

        val status = when {
            sourceResults.all { it.status == ConditionRefreshSourceStatus.SUCCESS } -> ConditionRefreshStatus.SUCCESS
            sourceResults.all { it.status == ConditionRefreshSourceStatus.FAILED } -> ConditionRefreshStatus.FAILED
            else -> ConditionRefreshStatus.DEGRADED
        }
        return ConditionRefreshResult(
            status = status,
            messages = sourceResults.mapNotNull { it.message },
            sourceResults = sourceResults,
        )
    }

    private suspend fun runSource(
        sourceName: String,
        source: suspend () -> ConditionRefreshSourceResult,
        runAttemptCount: Int,
    ): ConditionRefreshSourceResult =
        try {
            source()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val diagnostic = SourceDiagnosticClassifier.fromThrowable(
                sourceName = sourceName,
                error = error,
                failureAt = Instant.now(),
                retryAttempt = runAttemptCount,
            )
            ConditionRefreshSourceResult.failed(
                sourceName = sourceName,
                message = diagnostic.message,
                diagnostic = diagnostic,
            )
        }
}
