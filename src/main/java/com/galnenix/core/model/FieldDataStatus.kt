/*
 * Maps a fishing intelligence result and a reference instant to a status whose label is shown to
 * users. Expiry is checked first, so an expired report reads EXPIRED whether it is fresh or
 * cached.
 */
package com.galnenix.core.model

import com.galnenix.core.data.FishingIntelligenceResult
import java.time.Instant

enum class FieldDataStatus(val label: String) {
    LIVE("Sources current"),
    PARTIAL("Some sources unavailable"),
    CACHED("Offline - showing last known conditions"),
    EXPIRED("Freshness degraded"),
    UNAVAILABLE("Offline - no condition cache"),
    ;

    companion object {
        fun from(result: FishingIntelligenceResult?, at: Instant): FieldDataStatus = when (result) {
            is FishingIntelligenceResult.Fresh -> {
                when {
                    // Expiry at exactly the given instant already counts as expired.
                    result.report.expiresAt <= at -> EXPIRED
                    // LIVE needs an OK report and at least one source health entry, each OK and
                    // current; an empty list gives PARTIAL.
                    result.report.reportStatus == EngineReportStatus.OK &&
                        result.report.sourceHealth.isNotEmpty() &&
                        result.report.sourceHealth.all { source ->
                            source.status == EngineSourceHealthStatus.OK &&
                                source.freshnessStatus == EngineSourceFreshnessStatus.CURRENT
                        } -> LIVE
                    else -> PARTIAL
                }
            }
            is FishingIntelligenceResult.Cached -> when {
                result.report.expiresAt <= at -> EXPIRED
                else -> CACHED
            }
            is FishingIntelligenceResult.Unavailable, null -> UNAVAILABLE
        }
    }
}
