/*
 * Models one fish count reading from a named source: daily and cumulative totals for a species at
 * a location on a date.
 */
package com.galnenix.core.model

import java.time.Instant
import java.time.LocalDate

data class AdfgFishCountObservation(
    val sourceName: String,
    val sourceUrl: String,
    val locationName: String,
    val species: FishSpecies,
    val observedDate: LocalDate,
    val dailyCount: Int,
    val cumulativeCount: Int,
    val retrievedAt: Instant,
    val notes: String?,
) {
    /**
     * Set once at construction: true only if notes contains "preliminary" in any letter case, and
     * false when notes is null.
     */
    val isPreliminary: Boolean = notes?.contains("preliminary", ignoreCase = true) == true
}
