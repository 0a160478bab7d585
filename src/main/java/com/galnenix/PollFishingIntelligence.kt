/*
 * Keeps fishing intelligence state current by repeatedly fetching the latest Kenai report and
 * publishing it into Compose states. Each pass stores the result, its status, the report, a
 * failure streak and the evaluation time. It then sleeps for a delay that FieldRefreshPolicy
 * derives from the report's expiry and the streak. The loop has no exit of its own and runs until
 * the calling coroutine is cancelled. Without a report source it clears the result and report and
 * returns at once.
 */
package com.galnenix

import androidx.compose.runtime.MutableState
import com.galnenix.core.data.FishingIntelligenceRepository
import com.galnenix.core.data.FishingIntelligenceResult
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import java.time.Instant
import kotlinx.coroutines.delay

internal suspend fun pollFishingIntelligence(
    dependencies: GalneNixDependencies,
    repository: FishingIntelligenceRepository,
    fishingIntelligenceResult: MutableState<FishingIntelligenceResult?>,
    fishingIntelligenceReport: MutableState<FishingIntelligenceReport?>,
    fishingIntelligenceStatus: MutableState<FieldDataStatus>,
    consecutiveFishingIntelligenceFailures: MutableState<Int>,
    watchlistEvaluatedAt: MutableState<Instant>
) {
    // Status, failure count and evaluation time are left untouched on this path.
    if (!dependencies.hasFishingIntelligenceReportSource) {
        fishingIntelligenceResult.value = null
        fishingIntelligenceReport.value = null
        return
    }

    while (true) {
        val result = repository.latestKenaiReport()
        val evaluatedAt = Instant.now()
        fishingIntelligenceResult.value = result
        fishingIntelligenceStatus.value = FieldDataStatus.from(result, evaluatedAt)
        fishingIntelligenceReport.value = when (result) {
            is FishingIntelligenceResult.Fresh -> result.report
            is FishingIntelligenceResult.Cached -> result.report
            is FishingIntelligenceResult.Unavailable -> null
        }

        // Cached counts as a failure too, so the streak grows until a Fresh result resets it; for
        // example, two Cached results and then one Unavailable give 3.
        consecutiveFishingIntelligenceFailures.value = when (result) {
            is FishingIntelligenceResult.Fresh -> 0
            is FishingIntelligenceResult.Cached -> consecutiveFishingIntelligenceFailures.value + 1
            is FishingIntelligenceResult.Unavailable -> consecutiveFishingIntelligenceFailures.value + 1
        }
        watchlistEvaluatedAt.value = evaluatedAt

        val expiresAt = when (result) {
            is FishingIntelligenceResult.Fresh -> result.report.expiresAt
            is FishingIntelligenceResult.Cached -> result.report.expiresAt
            is FishingIntelligenceResult.Unavailable -> null
        }
        delay(
            FieldRefreshPolicy.nextFishingIntelligenceRefreshDelayMillis(
                expiresAt = expiresAt,
                now = evaluatedAt,
                consecutiveFailures = consecutiveFishingIntelligenceFailures.value
            )
        )
    }
}
