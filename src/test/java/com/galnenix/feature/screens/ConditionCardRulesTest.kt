/*
 * Checks the edge values of the three card mappers by giving them hand-built parse results and a
 * fixed clock. The helpers build one kind of input each: gauge readings, regulation notices or
 * fish-count observations. Each helper changes only one thing (age, dates, retrieval time, unit or
 * issues) and keeps the rest fixed, so every assertion tests a single rule. Every mapper call
 * passes `now` as its clock, so the results never depend on the real time.
 */
package com.galnenix.feature.screens

import com.galnenix.core.model.AdfgFishCountObservation
import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.model.FishSpecies
import com.galnenix.core.model.RegulationNoticeType
import com.galnenix.core.model.SportFishingRegulationNotice
import com.galnenix.core.model.SportFishingRegulationResult
import com.galnenix.core.model.UsgsGaugeMeasurement
import com.galnenix.core.model.UsgsMeasurementParameter
import com.galnenix.core.model.UsgsParseResult
import com.galnenix.feature.conditions.FishCountCardStateMapper
import com.galnenix.feature.conditions.FishCountCardStatus
import com.galnenix.feature.conditions.RegulationCardStateMapper
import com.galnenix.feature.conditions.RegulationCardStatus
import com.galnenix.feature.conditions.UsgsConditionCardStateMapper
import com.galnenix.feature.conditions.UsgsConditionCardStatus
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The freshness and choice rules behind the USGS, regulation and fish-count cards.
 */
class ConditionCardRulesTest {
    /**
     * Fixed clock that every helper measures ages back from and that each mapper receives as its
     * current time, so each limit can be tested exactly at its edge and one minute past it.
     */
    private val now = Instant.parse("2026-06-20T18:00:00Z")

    /**
     * Builds one measurement observed `age` before now and retrieved at now; only the parameter,
     * unit and value change between calls.
     */
    private fun reading(parameter: UsgsMeasurementParameter, unit: String, value: Double, age: Duration) =
        UsgsGaugeMeasurement(
            sourceName = "USGS",
            sourceUrl = null,
            siteId = "15266300",
            agencyCode = "USGS",
            siteName = "KENAI R AT SOLDOTNA AK",
            parameter = parameter,
            parameterCode = "",
            parameterName = parameter.name,
            unit = unit,
            value = value,
            rawValue = value.toString(),
            observedAt = now - age,
            retrievedAt = now,
            usgsRequestTime = null,
            qualifierCodes = emptyList(),
            qualifierDescriptions = emptyMap(),
        )

    /**
     * All three readings share the same age, so the card's status can only depend on that age and
     * on the discharge unit passed in.
     */
    private fun gauge(age: Duration, dischargeUnit: String = "ft3/s") = UsgsConditionCardStateMapper.map(
        UsgsParseResult(
            measurements = listOf(
                reading(UsgsMeasurementParameter.DISCHARGE, dischargeUnit, 2310.0, age),
                reading(UsgsMeasurementParameter.GAGE_HEIGHT, "ft", 6.42, age),
                reading(UsgsMeasurementParameter.WATER_TEMPERATURE, "deg C", 1.8, age),
            ),
            issues = emptyList(),
        ),
        siteId = "15266300",
        at = now,
    )

    @Test
    fun usgsCardGoesStaleAfterTwoHoursAndUnusableAfterADay() {
        // Exactly two hours old is still FRESH, so the fresh limit is inclusive.
        assertEquals(UsgsConditionCardStatus.FRESH, gauge(Duration.ofHours(2)).status)

        // One minute past that limit (2h01m) is enough to turn the card STALE.
        val stale = gauge(Duration.ofHours(2).plusMinutes(1))
        assertEquals(UsgsConditionCardStatus.STALE, stale.status)
        // Stale readings are still shown, and no retry is offered.
        assertEquals("2,310 cfs", stale.flow.displayText)
        assertFalse(stale.canRetry)

        // At exactly 24 hours the card is still STALE, so the one-day limit is inclusive too.
        assertEquals(UsgsConditionCardStatus.STALE, gauge(Duration.ofHours(24)).status)
        // At 24h01m the card becomes UNAVAILABLE, the flow text is replaced, and a retry is
        // offered.
        val unusable = gauge(Duration.ofHours(24).plusMinutes(1))
        assertEquals(UsgsConditionCardStatus.UNAVAILABLE, unusable.status)
        assertEquals("Unavailable", unusable.flow.displayText)
        assertTrue(unusable.canRetry)
    }

    @Test
    fun usgsCardRejectsAnUnexpectedUnitAsADataIssue() {
        // Ten minutes old is well inside the fresh window, so the DATA_ISSUE status can only come
        // from the m3/s discharge unit.
        val card = gauge(Duration.ofMinutes(10), dischargeUnit = "m3/s")

        assertEquals(UsgsConditionCardStatus.DATA_ISSUE, card.status)
        assertFalse(card.flow.isAvailable)
        // Gage height arrives in the expected "ft" unit yet is also marked unavailable, so one bad
        // unit marks the whole card unusable, not just the flow.
        assertFalse(card.gageHeight.isAvailable)
        assertTrue(card.canRetry)
    }

    /**
     * Notice dates below are set relative to this Anchorage calendar day, not to the UTC date of
     * now.
     */
    private val today = now.atZone(ZoneId.of("America/Anchorage")).toLocalDate()

    /**
     * Builds a notice published publishedDaysAgo days before now; retrievedAt defaults to now, so
     * only the test that overrides it checks how old the fetch is.
     */
    private fun notice(
        id: String,
        type: RegulationNoticeType,
        publishedDaysAgo: Long,
        effectiveFrom: LocalDate?,
        effectiveUntil: LocalDate?,
        retrievedAt: Instant = now,
    ) = SportFishingRegulationNotice(
        id = id,
        title = "Notice $id",
        summary = "Summary $id",
        type = type,
        sourceName = "ADF&G",
        sourceUrl = "https://example.invalid/$id",
        publishedAt = now - Duration.ofDays(publishedDaysAgo),
        effectiveFrom = effectiveFrom,
        effectiveUntil = effectiveUntil,
        retrievedAt = retrievedAt,
    )

    @Test
    fun regulationCardPicksTheEffectiveEmergencyOrderOverNewerNotices() {
        val inEffect = notice("in-effect", RegulationNoticeType.EMERGENCY_ORDER, 6, today.minusDays(4), today.plusDays(20))
        val upcoming = notice("upcoming", RegulationNoticeType.EMERGENCY_ORDER, 2, today.plusDays(3), today.plusDays(30))
        val expired = notice("expired", RegulationNoticeType.EMERGENCY_ORDER, 1, today.minusDays(40), today.minusDays(1))

        // Upcoming is listed first and inEffect is the oldest of the three, yet inEffect wins
        // because its window (4 days back to 20 days ahead) is the only one that contains today.
        val card = RegulationCardStateMapper.map(SportFishingRegulationResult(listOf(upcoming, inEffect, expired), emptyList()), now)
        assertEquals(RegulationCardStatus.ACTIVE_NOTICE, card.status)
        assertEquals("Notice in-effect", card.headline)
        assertEquals("Emergency order", card.statusLabel)

        // With no order in effect, the newest notice is only a reference.
        val reference = RegulationCardStateMapper.map(SportFishingRegulationResult(listOf(upcoming, expired), emptyList()), now)
        // Without that order the pick goes to expired, published 1 day ago, rather than to
        // upcoming, published 2 days ago.
        assertEquals(RegulationCardStatus.REFERENCE_AVAILABLE, reference.status)
        assertEquals("Notice expired", reference.headline)
    }

    @Test
    fun regulationCardDoesNotTrustStaleOrUndatedEmergencyOrders() {
        // These dates are in effect, but the notice was retrieved 25 hours before now, so age
        // alone makes the card a DATA_ISSUE rather than ACTIVE_NOTICE.
        val staleActive = notice(
            "stale", RegulationNoticeType.EMERGENCY_ORDER, 6, today.minusDays(4), today.plusDays(20),
            retrievedAt = now - Duration.ofHours(25),
        )
        assertEquals(
            RegulationCardStatus.DATA_ISSUE,
            RegulationCardStateMapper.map(SportFishingRegulationResult(listOf(staleActive), emptyList()), now).status,
        )

        // An order missing its dates is shown ahead of a newer notice, as a data issue.
        val newer = notice("newer", RegulationNoticeType.EMERGENCY_ORDER, 1, today.minusDays(40), today.minusDays(1))
        // Published 9 days ago, which is older than `newer` at 1 day, and has null start and end
        // dates.
        val undated = notice("undated", RegulationNoticeType.EMERGENCY_ORDER, 9, null, null)
        val card = RegulationCardStateMapper.map(SportFishingRegulationResult(listOf(newer, undated), emptyList()), now)
        assertEquals(RegulationCardStatus.DATA_ISSUE, card.status)
        assertEquals("Notice undated", card.headline)

        // Beside an order in effect, the undated one still shows as a data issue with its warning.
        val inEffect = notice("in-effect", RegulationNoticeType.EMERGENCY_ORDER, 6, today.minusDays(4), today.plusDays(20))
        val mixed = RegulationCardStateMapper.map(SportFishingRegulationResult(listOf(inEffect, undated), emptyList()), now)
        // A valid in-effect order does not take the headline or the status away from the undated
        // one.
        assertEquals(RegulationCardStatus.DATA_ISSUE, mixed.status)
        assertEquals("Notice undated", mixed.headline)
        // The warning is checked by substring, so the rest of the detail text can change without
        // breaking this test.
        assertTrue(mixed.detailCopy.contains("missing effective dates"))
    }

    /**
     * Dates the single sockeye observation from now's UTC calendar day, not the Anchorage day used
     * for notices.
     */
    private fun fishCount(observedDaysAgo: Long, issues: List<String> = emptyList()) = FishCountCardStateMapper.map(
        AdfgFishCountResult(
            observations = listOf(
                AdfgFishCountObservation(
                    sourceName = "ADF&G",
                    sourceUrl = "https://example.invalid/counts",
                    locationName = "Kenai River",
                    species = FishSpecies.SOCKEYE,
                    observedDate = now.atZone(ZoneOffset.UTC).toLocalDate().minusDays(observedDaysAgo),
                    dailyCount = 4460,
                    cumulativeCount = 28845,
                    retrievedAt = now,
                    notes = null,
                ),
            ),
            issues = issues,
        ),
        at = now,
    )

    @Test
    fun fishCountCardGoesStaleAfterThreeDays() {
        // Three days back is still FRESH, so the three-day limit is inclusive.
        val threeDays = fishCount(3)
        assertEquals(FishCountCardStatus.FRESH, threeDays.status)
        assertEquals("Current", threeDays.freshnessLabel)
        // The count is formatted with a grouping separator: 4460 becomes "4,460 daily".
        assertEquals("4,460 daily", threeDays.primaryCount)

        // One more day back, four in all, turns the card STALE.
        val fourDays = fishCount(4)
        assertEquals(FishCountCardStatus.STALE, fourDays.status)
        assertEquals("Stale", fourDays.freshnessLabel)

        // Cached counts are flagged even when they are recent.
        assertEquals(
            FishCountCardStatus.DATA_ISSUE,
            fishCount(1, listOf("Showing cached ADF&G fish counts because refresh failed: 503")).status,
        )
    }
}
