/*
 * Turns a comma-separated fish-count export into observation records plus a list of readable
 * issues. The first non-blank line is the header, and each later line is matched to it by column
 * name. A row without a usable date, location, daily count or cumulative count is skipped with an
 * issue instead of failing the whole parse.
 */
package com.galnenix.core.network

import com.galnenix.core.model.AdfgFishCountObservation
import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.model.FishSpecies
import java.time.Instant
import java.time.LocalDate

object AdfgFishCountParser {
    private const val SourceName = "Alaska ADF&G Fish Counts"

    fun parse(
        csv: String,
        sourceUrl: String,
        retrievedAt: Instant,
    ): AdfgFishCountResult {
        val rows = csv
            .lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()

        // Empty input, or a header with no data lines, yields no observations and one issue.
        if (rows.size < 2) {
            return AdfgFishCountResult(
                observations = emptyList(),
                issues = listOf("ADF&G fish-count export did not include rows."),
            )
        }

        val headers = rows.first().split(",").map { it.trim() }
        val issues = mutableListOf<String>()
        val observations = rows
            .drop(1)
            .mapNotNull { line ->
                val values = line.split(",").map { it.trim() }
                val dateText = values.fieldValue(headers, "date")
                // Dates must be ISO yyyy-MM-dd. Anything else becomes null, and the row is
                // rejected below.
                val date = dateText?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
                val daily = values.fieldValue(headers, "daily_count")?.toIntOrNull()
                val cumulative = values.fieldValue(headers, "cumulative_count")?.toIntOrNull()
                val location = values.fieldValue(headers, "location")

                // Every rejected row adds the same message, so three bad rows give three identical
                // issues.
                if (date == null || daily == null || cumulative == null || location.isNullOrBlank()) {
                    issues += "ADF&G row could not be parsed safely; check date, location, daily_count, and cumulative_count."
                    null
                } else {
                    AdfgFishCountObservation(
                        sourceName = SourceName,
                        sourceUrl = sourceUrl,
                        locationName = location,
                        species = values.fieldValue(headers, "species").speciesFor(),
                        observedDate = date,
                        dailyCount = daily,
                        cumulativeCount = cumulative,
                        retrievedAt = retrievedAt,
                        notes = values.fieldValue(headers, "notes")?.takeIf { it.isNotBlank() },
                    )
                }
            }

        return AdfgFishCountResult(observations, issues)
    }

    /**
     * Returns null when the header lacks the column or the row is shorter than the header. Header
     * names must match exactly, including case.
     */
    private fun List<String>.fieldValue(
        headers: List<String>,
        name: String,
    ): String? {
        val index = headers.indexOf(name)
        return if (index >= 0) getOrNull(index) else null
    }

    /**
     * Matching ignores case and surrounding spaces, so "Red" maps to SOCKEYE. A missing species
     * column gives UNKNOWN.
     */
    private fun String?.speciesFor(): FishSpecies = when (this?.trim()?.lowercase()) {
        "sockeye", "red" -> FishSpecies.SOCKEYE
        "coho", "silver" -> FishSpecies.COHO
        "chinook", "king" -> FishSpecies.CHINOOK
        else -> FishSpecies.UNKNOWN
    }
}
