/*
 * Computes the delay before the next fishing-intelligence refresh: the data's expiry plus one
 * second, capped by a poll interval that grows from 15 to 30 to 60 minutes with consecutive
 * failures.
 */
package com.galnenix

import java.time.Duration
import java.time.Instant

object FieldRefreshPolicy {
    fun nextFishingIntelligenceRefreshDelayMillis(
        expiresAt: Instant?,
        now: Instant,
        consecutiveFailures: Int
    ): Long {
        val normalPollMillis = Duration.ofMinutes(15).toMillis()
        val recoveryPollMillis = when {
            consecutiveFailures >= 2 -> Duration.ofMinutes(60).toMillis()
            consecutiveFailures == 1 -> Duration.ofMinutes(30).toMillis()
            else -> normalPollMillis
        }
        val expiryDelayMillis = expiresAt
            ?.takeIf { it.isAfter(now) }
            ?.let { Duration.between(now, it).toMillis() + 1_000L }
            ?: recoveryPollMillis
        // Result is never under one second; e.g. expiry 5 minutes ahead with no failures gives
        // 301,000 ms.
        return expiryDelayMillis.coerceAtMost(recoveryPollMillis).coerceAtLeast(1_000L)
    }
}
