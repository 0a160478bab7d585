/*
 * Fetches the condition engine's report as JSON and parses it, then stores the raw JSON in the
 * report cache and the parsed report in the change history before returning it as Fresh. Any
 * exception other than cancellation, whether from the fetch or the parse, becomes Cached or
 * Unavailable, with a diagnostic stamped at the moment the request began.
 */
package com.galnenix.core.data

import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.SourceFailureMode
import com.galnenix.core.network.EngineReportParser
import com.galnenix.core.network.EngineReportRemote
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException

class DefaultFishingIntelligenceRepository(
    private val reportClient: EngineReportRemote,
    private val reportCache: EngineReportCache,
    private val changeHistoryRepository: ConditionChangeHistoryRepository,
) : FishingIntelligenceRepository {
    /**
     * Only JSON that parsed is cached, so the cache always holds a readable report. A failed fetch
     * or parse falls back to the cached report, else to Unavailable; both carry the reason.
     */
    override suspend fun latestKenaiReport(): FishingIntelligenceResult {
        // Taken before the fetch, so the failure diagnostic and the history entry both carry the
        // time the request started rather than the time it ended.
        val retrievedAt = Instant.now()
        val json: String
        val report: FishingIntelligenceReport
        try {
            json = reportClient.latestReportJson()
            report = EngineReportParser.parse(json)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val cached = reportCache.read()?.let(EngineReportParser::parse)
            val diagnostic = SourceDiagnosticClassifier.fromThrowable(
                sourceName = "Condition engine",
                error = error,
                failureAt = retrievedAt,
                failureMode = if (cached != null) SourceFailureMode.CACHE_FALLBACK else SourceFailureMode.FAILED,
            )
            return if (cached != null) {
                FishingIntelligenceResult.Cached(report = cached, reason = error.safeMessage(), diagnostic = diagnostic)
            } else {
                FishingIntelligenceResult.Unavailable(reason = error.safeMessage(), diagnostic = diagnostic)
            }
        }
        // The cache is written before history is recorded, so if recording throws, the new JSON is
        // already cached but the caller gets the exception instead of Fresh.
        reportCache.write(json)
        changeHistoryRepository.record(report, retrievedAt)
        return FishingIntelligenceResult.Fresh(report)
    }
}
