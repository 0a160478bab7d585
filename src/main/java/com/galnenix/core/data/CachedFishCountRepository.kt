package com.galnenix.core.data

import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.model.SourceFailureMode
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException

class CachedFishCountRepository(
    private val delegate: FishCountRepository,
    private val cache: ConditionCache<AdfgFishCountResult>,
) : FishCountRepository {
    /**
     * A result with observations is cached and returned. A failed fetch returns the cached result
     * with one more issue and a cache-fallback diagnostic; with nothing cached the failure is
     * rethrown. Cancellation always propagates.
     */
    override suspend fun latestKenaiCounts(): AdfgFishCountResult {
        val fresh = try {
            delegate.latestKenaiCounts()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val cached = cache.read() ?: throw error
            return cached.copy(
                issues = cached.issues + "Showing cached ADF&G fish counts because refresh failed: ${error.safeMessage()}",
                diagnostics = cached.diagnostics + SourceDiagnosticClassifier.fromThrowable(
                    sourceName = "ADF&G",
                    error = error,
                    failureAt = Instant.now(),
                    failureMode = SourceFailureMode.CACHE_FALLBACK,
                ),
            )
        }
        // An empty result is returned but not cached, so it never replaces the last good counts.
        if (fresh.observations.isNotEmpty()) cache.write(fresh)
        return fresh
    }
}
