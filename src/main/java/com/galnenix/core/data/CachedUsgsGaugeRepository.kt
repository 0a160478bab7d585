package com.galnenix.core.data

import com.galnenix.core.model.SourceFailureMode
import com.galnenix.core.model.UsgsParseIssue
import com.galnenix.core.model.UsgsParseResult
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException

class CachedUsgsGaugeRepository(
    private val delegate: UsgsGaugeRepository,
    private val cache: ConditionCache<UsgsParseResult>,
) : UsgsGaugeRepository {
    /**
     * A result with measurements is cached and returned. A failed fetch returns the cached result
     * with one more issue and a cache-fallback diagnostic; with nothing cached the failure is
     * rethrown. Cancellation always propagates.
     */
    override suspend fun latestKenaiReadings(): UsgsParseResult {
        val fresh = try {
            delegate.latestKenaiReadings()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val cached = cache.read() ?: throw error
            return cached.copy(
                issues = cached.issues + UsgsParseIssue(
                    siteId = null,
                    parameterCode = null,
                    rawValue = null,
                    message = "Showing cached USGS readings because refresh failed: ${error.safeMessage()}",
                ),
                diagnostics = cached.diagnostics + SourceDiagnosticClassifier.fromThrowable(
                    sourceName = "USGS",
                    error = error,
                    failureAt = Instant.now(),
                    failureMode = SourceFailureMode.CACHE_FALLBACK,
                ),
            )
        }
        // An empty result is returned but not cached, so it never replaces the last good readings.
        if (fresh.measurements.isNotEmpty()) cache.write(fresh)
        return fresh
    }
}
