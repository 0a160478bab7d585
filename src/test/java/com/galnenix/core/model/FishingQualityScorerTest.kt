/*
 * Checks FishingQualityScorer, which turns an engine report into a rating for an access point or
 * for a single engine location. A mapped access point takes its location's score, factors and
 * explanation. An access point with no matching location in the report falls back to the overall
 * summary. A null report, a FAILED report, or an UNKNOWN overall status in the fallback gives the
 * shared unknownRating object. Closure, closed-status, restriction and advisory signals either
 * zero or cap the score and fill the blocker list.
 */
package com.galnenix.core.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class FishingQualityScorerTest {
    @Test
    fun gradesMappedAccessPointFromEngineReport() {
        // The score of 78 equals the fixture location's score, so "swiftwater-park" is expected to
        // resolve to the soldotna location.
        val rating = FishingQualityScorer.ratingForAccessPoint("swiftwater-park", engineReport())

        assertEquals(78, rating.score)
        assertEquals(FishingQualityGrade.GOOD, rating.grade)
        assertEquals(RatingConfidence.HIGH, rating.confidence)
        assertEquals(FishingQualityColorKey.GOOD_YELLOW_GREEN, rating.colorKey)
        // The two contributing factors are joined with ". ", and the fixture text has no trailing
        // period of its own.
        assertEquals("Steady flow. Fish counts climbing", rating.explanation)
        assertEquals(emptyList<String>(), rating.blockers)
        // The first factor carries the engine score as its contribution and the status's display
        // name as its value.
        val engineFactor = rating.factors.first()
        assertEquals("engine_score", engineFactor.key)
        assertEquals(78.0, engineFactor.scoreContribution!!, 0.0)
        assertEquals("Good", engineFactor.value)
        // Order: engine score, flow, trend and weather, then one entry per contributing factor
        // (two) and per limiting factor (one).
        assertEquals(
            listOf("engine_score", "river_flow", "water_trend", "weather", "contributing_factor", "contributing_factor", "limiting_factor"),
            rating.factors.map { it.key }
        )
        // Discharge 12400.0 is shown without decimals.
        assertEquals("12400 cfs", rating.factors[1].value)
        assertEquals("8 mph wind, Cloudy", rating.factors[3].value)
    }

    @Test
    fun missingFailedOrUnknownReportGivesUnknownRating() {
        // assertSame requires the shared unknownRating object itself, not an equal copy.
        assertSame(FishingQualityScorer.unknownRating, FishingQualityScorer.ratingForAccessPoint("swiftwater-park", null))
        assertSame(
            FishingQualityScorer.unknownRating,
            FishingQualityScorer.ratingForAccessPoint("swiftwater-park", engineReport(reportStatus = EngineReportStatus.FAILED))
        )
        // Unmapped access point falls back to the overall summary, which is unrated when UNKNOWN.
        assertSame(
            FishingQualityScorer.unknownRating,
            FishingQualityScorer.ratingForAccessPoint("nowhere", engineReport(overallStatus = EngineConditionStatus.UNKNOWN))
        )
    }

    @Test
    fun unmappedOrAbsentLocationIsRatedFromOverallSummary() {
        // jims-landing maps to an engine location this report does not hold.
        val rating = FishingQualityScorer.ratingForAccessPoint("jims-landing", engineReport())

        // 60 and FAIR come from the fixture report's overall score and status, not from any
        // location.
        assertEquals(60, rating.score)
        assertEquals(FishingQualityGrade.FAIR, rating.grade)
        assertEquals("Broad condition-engine confidence: HIGH", rating.explanation)
        // The summary rating has only two factors, and the limiting_factor entry carries the
        // report summary as its explanation.
        assertEquals(listOf("engine_score", "limiting_factor"), rating.factors.map { it.key })
        assertEquals("Flows are steady river-wide.", rating.factors[1].explanation)
    }

    @Test
    fun closuresRestrictionsAndAdvisoriesLimitTheScore() {
        val closure = FishingQualityScorer.ratingForLocation(
            engineLocation(alerts = listOf("Emergency order closure below Skilak"))
        )
        // An alert containing "closure" forces the score to 0 and the grade to VERY_POOR, and the
        // alert text becomes the blocker.
        assertEquals(0, closure.score)
        assertEquals(FishingQualityGrade.VERY_POOR, closure.grade)
        assertEquals(FishingQualityColorKey.VERY_POOR_RED, closure.colorKey)
        assertEquals(listOf("Emergency order closure below Skilak"), closure.blockers)

        // A CLOSED status also zeroes the score and adds a fixed blocker message.
        val closedStatus = FishingQualityScorer.ratingForLocation(engineLocation(status = EngineConditionStatus.CLOSED))
        assertEquals(0, closedStatus.score)
        assertEquals(listOf("Fishing closed or no-fishing condition reported by the condition engine."), closedStatus.blockers)

        // "closed" without "closure" is a blocker but keeps the computed score.
        val closedAlert = FishingQualityScorer.ratingForLocation(engineLocation(alerts = listOf("Closed to king salmon")))
        assertEquals(78, closedAlert.score)
        assertEquals(listOf("Closed to king salmon"), closedAlert.blockers)

        val restricted = FishingQualityScorer.ratingForLocation(
            engineLocation(status = EngineConditionStatus.RESTRICTED, score = 90)
        )
        // A RESTRICTED status pulls a score of 90 down to 49, which lands in the POOR grade.
        assertEquals(49, restricted.score)
        assertEquals(FishingQualityGrade.POOR, restricted.grade)
        assertEquals(listOf("Restricted condition reported by the condition engine."), restricted.blockers)

        val advisory = FishingQualityScorer.ratingForLocation(
            engineLocation(score = 95),
            listOf(warning("High water advisory", affectsScore = true), warning("Bait ban", affectsLegalStatus = true))
        )
        // With a score-affecting warning, a score of 95 also ends at 49, yet only the legal-status
        // warning appears among the blockers.
        assertEquals(49, advisory.score)
        assertEquals(listOf("Bait ban"), advisory.blockers)
    }
}
