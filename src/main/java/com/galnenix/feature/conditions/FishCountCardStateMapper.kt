/*
 * Turns a fish-count result and a reference instant into the card's display state. It picks the
 * observation with the latest date. If there is none, it returns an all-"Unavailable" card.
 * Otherwise freshness comes from that observation's age in UTC days, and a cached-fallback issue
 * overrides the status. Reported issues are appended to the detail text in their given order.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.model.AdfgFishCountResult
import java.text.NumberFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Locale

object FishCountCardStateMapper {
    fun map(result: AdfgFishCountResult, at: Instant): FishCountCardState {
        // maxByOrNull is null only for empty observations, and on equal dates it keeps the first.
        // The empty card is UNAVAILABLE without issues and DATA_ISSUE with any, and its detail
        // shows the first issue.
        val latest = result.observations.maxByOrNull { it.observedDate }
            ?: return FishCountCardState(
                status = if (result.issues.isEmpty()) FishCountCardStatus.UNAVAILABLE else FishCountCardStatus.DATA_ISSUE,
                title = "ADF&G fish counts",
                freshnessLabel = "Unavailable",
                primaryCount = "Unavailable",
                cumulativeCount = "Unavailable",
                observedLabel = "Observed Unavailable",
                sourceLabel = "Alaska ADF&G Fish Counts",
                summaryCopy = "Fish-count context is unavailable right now.",
                detailCopy = result.issues.firstOrNull() ?: "ADF&G fish counts are not available for this source.",
            )

        // Today is taken in UTC, not the device zone, so near midnight it can differ from the
        // user's local date.
        val today = at.atZone(ZoneOffset.UTC).toLocalDate()
        // An observation four days before today gives 4 > 3 and is stale; exactly three days stays
        // fresh, and a future date yields a negative count and is fresh.
        val staleByAge = ChronoUnit.DAYS.between(latest.observedDate, today) > 3
        val issue = result.issues.firstOrNull()
        // A case-insensitive substring test on the issue text, so only issues containing this
        // phrase count as cached data.
        val usesCachedFallback = result.issues.any { it.contains("Showing cached ADF&G", ignoreCase = true) }
        // Freshness by observation age only; the card status also flags cached data.
        val freshness = if (staleByAge) FishCountCardStatus.STALE else FishCountCardStatus.FRESH
        val status = if (usesCachedFallback) FishCountCardStatus.DATA_ISSUE else freshness
        // Observation notes, when present, replace the default caveat.
        val contextCopy = latest.notes ?: "Counts are one public signal and do not guarantee fish availability."
        // Branch order sets precedence: cached data, then any issue on a current count, then age.
        val summaryCopy = when {
            usesCachedFallback -> "Fish-count context is showing cached ADF&G data."
            issue != null && freshness == FishCountCardStatus.FRESH -> "ADF&G count context is recent for ${latest.locationName}. Some ADF&G rows need review."
            freshness == FishCountCardStatus.FRESH -> "ADF&G count context is recent for ${latest.locationName}."
            else -> "ADF&G count context is older than expected for field decisions."
        }

        return FishCountCardState(
            status = status,
            title = "${latest.species.name.lowercase().replaceFirstChar { character -> character.uppercase() }} count",
            freshnessLabel = if (freshness == FishCountCardStatus.FRESH) "Current" else "Stale",
            primaryCount = "${formatCount(latest.dailyCount)} daily",
            cumulativeCount = "${formatCount(latest.cumulativeCount)} cumulative",
            observedLabel = "Observed ${latest.observedDate}",
            sourceLabel = latest.sourceName,
            summaryCopy = summaryCopy,
            detailCopy = (listOf(contextCopy) + result.issues).joinToString(" "),
        )
    }

    /**
     * Locale.US fixes comma grouping regardless of device locale, e.g. 12345 becomes "12,345".
     */
    private fun formatCount(value: Int): String =
        NumberFormat.getIntegerInstance(Locale.US).format(value)
}
