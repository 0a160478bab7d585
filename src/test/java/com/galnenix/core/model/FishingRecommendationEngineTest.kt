/*
 * Checks how FishingRecommendationEngine turns a condition-engine report into a recommendation for
 * an access point or location. A recommendation has a state, a confidence, a summary, a freshness
 * label, reasons, data cautions and a sparse-data flag. Each case builds a report with the
 * engineReport builder and changes one input, so the expected values show what moves confidence.
 * Stale source health or a missing discharge reading gives LOW. A PARTIAL field status gives
 * MEDIUM. A clock at expiresAt gives LOW. A legal warning or a restriction alert overrides a high
 * score, and a null or FAILED report yields the shared uncertain instance.
 */
package com.galnenix.core.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class FishingRecommendationEngineTest {
    @Test
    fun recommendsFromFreshMappedLocation() {
        // With generatedAt as the clock the report counts as fresh. The summary joins the state
        // label and the confidence label with a middle dot.
        val recommendation = FishingRecommendationEngine.recommendForAccessPoint("swiftwater-park", engineReport(), generatedAt)

        assertEquals(FishingRecommendationState.FAVORABLE, recommendation.state)
        assertEquals(FishingRecommendationConfidence.HIGH, recommendation.confidence)
        assertEquals("Favorable · High Confidence", recommendation.summary)
        assertEquals("Fresh", recommendation.freshnessLabel)
        assertEquals(listOf("Steady flow", "Fish counts climbing"), recommendation.reasons)
        assertEquals(emptyList<String>(), recommendation.dataCautions)
        assertFalse(recommendation.sparseData)
    }

    @Test
    fun degradesConfidenceForStaleSparsePartialAndExpiredData() {
        val stale = FishingRecommendationEngine.recommendForAccessPoint(
            "swiftwater-park",
            engineReport(health = listOf(sourceHealth(freshness = EngineSourceFreshnessStatus.STALE))),
            generatedAt
        )
        // One stale source is enough for LOW. The cautions start with the general stale sentence,
        // followed by the name of the stale source.
        assertEquals(FishingRecommendationConfidence.LOW, stale.confidence)
        assertEquals("Stale", stale.freshnessLabel)
        assertEquals(listOf("One or more source observations are stale.", "USGS gauges"), stale.dataCautions)

        val sparse = FishingRecommendationEngine.recommendForAccessPoint(
            "swiftwater-park",
            engineReport(locations = listOf(engineLocation(dischargeCfs = null))),
            generatedAt
        )
        // Removing only the discharge reading marks the data sparse. The reasons then hold the
        // single sparse-data line instead of the condition reasons.
        assertTrue(sparse.sparseData)
        assertEquals(FishingRecommendationConfidence.LOW, sparse.confidence)
        assertEquals(listOf("Sparse data - low confidence"), sparse.reasons)

        val partial = FishingRecommendationEngine.recommendForAccessPoint(
            "swiftwater-park", engineReport(), generatedAt, FieldDataStatus.PARTIAL
        )
        // A PARTIAL field status lowers confidence only to MEDIUM, not LOW, and the freshness
        // label names the partial data instead of its age.
        assertEquals(FishingRecommendationConfidence.MEDIUM, partial.confidence)
        assertEquals("Partial data", partial.freshnessLabel)

        val report = engineReport()
        // Passing expiresAt itself as the clock already counts as expired, so the boundary is
        // inclusive. The state stays Favorable and only the confidence drops, as the summary
        // shows.
        val expired = FishingRecommendationEngine.recommendForAccessPoint("swiftwater-park", report, report.expiresAt)
        assertEquals(FishingRecommendationConfidence.LOW, expired.confidence)
        assertEquals("Expired cached data", expired.freshnessLabel)
        assertEquals("Favorable · Low Confidence", expired.summary)
    }

    @Test
    fun legalClosureOverridesAGoodScore() {
        // EXCELLENT with a score of 95 would otherwise read as favorable. A warning with
        // affectsLegalStatus set forces CLOSURE_RESTRICTED regardless of score.
        val warned = FishingRecommendationEngine.recommendForAccessPoint(
            "swiftwater-park",
            engineReport(
                locations = listOf(engineLocation(status = EngineConditionStatus.EXCELLENT, score = 95)),
                warnings = listOf(warning("Emergency order: king salmon closed", affectsLegalStatus = true))
            ),
            generatedAt
        )
        assertEquals(FishingRecommendationState.CLOSURE_RESTRICTED, warned.state)
        assertEquals(FishingRecommendationConfidence.MEDIUM, warned.confidence)
        // The warning's own text appears in neither reasons nor cautions. Only the generic closure
        // sentence is given, with MEDIUM confidence.
        assertEquals(listOf("Closure or restriction reported by current engine fields."), warned.reasons)
        assertEquals(emptyList<String>(), warned.dataCautions)

        // recommendForLocation takes the location directly. The alert text comes first in the
        // reasons, followed by the same generic closure sentence.
        val alerted = FishingRecommendationEngine.recommendForLocation(
            engineLocation(alerts = listOf("Restriction: catch and release only")),
            engineReport()
        )
        assertEquals(FishingRecommendationState.CLOSURE_RESTRICTED, alerted.state)
        assertEquals(
            listOf("Restriction: catch and release only", "Closure or restriction reported by current engine fields."),
            alerted.reasons
        )
    }

    @Test
    fun missingReportIsUncertainAndUnmappedAccessUsesOverallCondition() {
        // Called without the clock argument. A null report and a FAILED report both return the
        // same uncertain object, which is checked by identity, not by equality.
        assertSame(FishingRecommendationEngine.uncertain, FishingRecommendationEngine.recommendForAccessPoint("swiftwater-park", null))
        assertSame(
            FishingRecommendationEngine.uncertain,
            FishingRecommendationEngine.recommendForAccessPoint("swiftwater-park", engineReport(reportStatus = EngineReportStatus.FAILED))
        )

        // An id with no mapped location falls back to the report's overall condition. The state is
        // NEUTRAL, the reason is river-wide, and the sparse flag stays unset.
        val overall = FishingRecommendationEngine.recommendForAccessPoint("nowhere", engineReport(), generatedAt)
        assertEquals(FishingRecommendationState.NEUTRAL, overall.state)
        assertFalse(overall.sparseData)
        assertEquals("Fresh", overall.freshnessLabel)
        assertEquals(listOf("Flows are steady river-wide."), overall.reasons)
    }
}
