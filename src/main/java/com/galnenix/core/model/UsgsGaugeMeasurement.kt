/*
 * Carries one gauge reading for a site and parameter, keeping the raw text beside the nullable
 * parsed value, and rates its age against a supplied instant.
 */
package com.galnenix.core.model

import java.time.Duration
import java.time.Instant

data class UsgsGaugeMeasurement(
    val sourceName: String,
    val sourceUrl: String?,
    val siteId: String,
    val agencyCode: String?,
    val siteName: String,
    val parameter: UsgsMeasurementParameter,
    val parameterCode: String,
    val parameterName: String,
    val unit: String?,
    val value: Double?,
    val rawValue: String,
    val observedAt: Instant,
    val retrievedAt: Instant,
    val usgsRequestTime: Instant?,
    val qualifierCodes: List<String>,
    val qualifierDescriptions: Map<String, String>,
) {
    fun freshnessAt(
        at: Instant,
        staleAfter: Duration = Duration.ofHours(2),
        unusableAfter: Duration = Duration.ofHours(24),
    ): UsgsReadingFreshness {
        val age = Duration.between(observedAt, at)
        return when {
            // Tested before the stale limit so old readings rank UNUSABLE; with the defaults, 30
            // hours is unusable, 3 hours stale, and exactly 2 hours or a future observation
            // current.
            age > unusableAfter -> UsgsReadingFreshness.UNUSABLE
            age > staleAfter -> UsgsReadingFreshness.STALE
            else -> UsgsReadingFreshness.CURRENT
        }
    }
}
