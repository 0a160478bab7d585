/*
 * Checks the delay FieldRefreshPolicy gives before the next fishing-intelligence refresh, with a
 * fixed now. Each case passes an expiry and a failure count through delay and compares
 * milliseconds.
 */
package com.galnenix

import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class FieldRefreshPolicyTest {
    private val now = Instant.parse("2026-07-01T12:00:00Z")

    @Test
    fun pollLandsJustAfterExpiryWithinTheFailureCap() {
        // Expiry first, one second late; then capped at 15, 30 and 60 minutes by the failure count.
        assertEquals(301_000L, delay(now.plusSeconds(300), failures = 0))
        // An expiry an hour out would give 3_601_000 ms, so with no failures the 900_000 cap wins.
        assertEquals(900_000L, delay(now.plusSeconds(3_600), failures = 0))
        assertEquals(1_800_000L, delay(now.plusSeconds(3_600), failures = 1))
        assertEquals(3_600_000L, delay(now.plusSeconds(7_200), failures = 2))
    }

    @Test
    fun missingOrPassedExpiryFallsBackToThePollInterval() {
        assertEquals(900_000L, delay(null, failures = 0))
        // Three failures still expect 3_600_000, the same cap as two failures.
        assertEquals(3_600_000L, delay(now.minusSeconds(60), failures = 3))
    }

    private fun delay(expiresAt: Instant?, failures: Int): Long =
        FieldRefreshPolicy.nextFishingIntelligenceRefreshDelayMillis(expiresAt, now, failures)
}
