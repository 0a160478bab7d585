/*
 * Tracks when a source was last observed and how long that observation counts as fresh.
 */
package com.galnenix.core.model

import java.time.Duration
import java.time.Instant

data class SourceFreshness(
    val sourceName: String,
    val observedAt: Instant,
    val maxAge: Duration,
) {
    /**
     * Stale only once observedAt plus maxAge is strictly before at: observed at 10:00 with 30
     * minutes, it is fresh at 10:30 and stale at 10:31.
     */
    fun isStale(at: Instant): Boolean = observedAt.plus(maxAge).isBefore(at)
}
