/*
 * Turns an optional fishing-intelligence result into the text shown for a watched access point:
 * status, caution and detail labels alongside freshness and confidence. The companion factory
 * picks either Current, whose labels derive from its freshness and confidence, or the fixed
 * NeedsSourceCheck fallback.
 */
package com.galnenix.feature.locations

import com.galnenix.core.data.FishingIntelligenceResult
import java.time.Instant

sealed interface WatchedAccessStatus {
    val statusLabel: String
    val freshness: WatchedAccessFreshness
    val confidence: WatchedAccessConfidence
    val cautionLabel: String
    val detail: String

    data class Current(
        override val freshness: WatchedAccessFreshness,
        override val confidence: WatchedAccessConfidence,
    ) : WatchedAccessStatus {
        /**
         * FRESH gets its own label, while STALE and UNKNOWN share the same wording that
         * NeedsSourceCheck uses.
         */
        override val statusLabel: String =
            when (freshness) {
                WatchedAccessFreshness.FRESH -> "Source check current"
                WatchedAccessFreshness.STALE,
                WatchedAccessFreshness.UNKNOWN,
                -> "Needs source check"
            }
        /**
         * Only LOW confidence gets the stronger warning. From the factory, Cached results are LOW
         * and Fresh results are MEDIUM.
         */
        override val cautionLabel: String =
            if (confidence == WatchedAccessConfidence.LOW) "Use caution" else "Verify before you go"
        override val detail: String =
            when (freshness) {
                WatchedAccessFreshness.FRESH ->
                    "Broad Kenai condition sources look current. Check regulations before fishing."
                WatchedAccessFreshness.STALE ->
                    "Conditions data may be stale. Check public sources and regulations before leaving."
                WatchedAccessFreshness.UNKNOWN ->
                    "No recent condition data is available. Check source freshness and regulations."
            }
    }

    /**
     * Fixed fallback for missing or unavailable results, pinned to UNKNOWN freshness and LOW
     * confidence.
     */
    data object NeedsSourceCheck : WatchedAccessStatus {
        override val statusLabel: String = "Needs source check"
        override val freshness: WatchedAccessFreshness = WatchedAccessFreshness.UNKNOWN
        override val confidence: WatchedAccessConfidence = WatchedAccessConfidence.LOW
        override val cautionLabel: String = "Use caution"
        override val detail: String =
            "Low confidence: broad Kenai public signals only. Check freshness, official sources, and regulations before leaving."
    }

    companion object {
        /**
         * Maps a result to a status as of the instant at. A null result and an Unavailable result
         * both fall back to NeedsSourceCheck.
         */
        fun fromFishingIntelligenceResult(
            result: FishingIntelligenceResult?,
            at: Instant,
        ): WatchedAccessStatus =
            when (result) {
                is FishingIntelligenceResult.Fresh ->
                    Current(
                        freshness =
                            if (result.report.expiresAt <= at) {
                                // A Fresh report whose expiry is at or before at counts as stale.
                                // For example, expiresAt 10:00 checked at 10:00 gives STALE.
                                WatchedAccessFreshness.STALE
                            } else {
                                WatchedAccessFreshness.FRESH
                            },
                        confidence = WatchedAccessConfidence.MEDIUM,
                    )
                is FishingIntelligenceResult.Cached ->
                    Current(
                        freshness = WatchedAccessFreshness.STALE,
                        confidence = WatchedAccessConfidence.LOW,
                    )
                is FishingIntelligenceResult.Unavailable,
                null,
                -> NeedsSourceCheck
            }
    }
}
