/*
 * Drives ConditionRecommendationEngine.recommend through a helper whose defaults are the
 * all-current card statuses, changing one status per case. An active emergency notice gives LOW
 * confidence with an emergency-order summary, and the detail changes when river data are also
 * stale. MEDIUM confidence is expected only with all three defaults; any single degraded input
 * drops it to LOW with the official-sources detail.
 */
package com.galnenix.core.model

import com.galnenix.feature.conditions.FishCountCardStatus
import com.galnenix.feature.conditions.RegulationCardStatus
import com.galnenix.feature.conditions.UsgsConditionCardStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConditionRecommendationEngineTest {
    /**
     * Defaults are the current statuses for all three sources, so each case names only the input
     * it degrades.
     */
    private fun recommend(
        river: UsgsConditionCardStatus = UsgsConditionCardStatus.FRESH,
        fishCount: FishCountCardStatus = FishCountCardStatus.FRESH,
        regulation: RegulationCardStatus = RegulationCardStatus.REFERENCE_AVAILABLE,
    ) = ConditionRecommendationEngine.recommend(river, fishCount, regulation)

    @Test
    fun activeNoticeIsLowConfidenceAndMentionsStaleSources() {
        val current = recommend(regulation = RegulationCardStatus.ACTIVE_NOTICE)
        assertEquals(RecommendationConfidence.LOW, current.confidence)
        assertTrue(current.summary.startsWith("An emergency order"))
        assertTrue(current.detail.endsWith("before making a trip decision."))

        val stale = recommend(river = UsgsConditionCardStatus.STALE, regulation = RegulationCardStatus.ACTIVE_NOTICE)
        // With stale river data under an active notice, the detail is expected to switch to the
        // degraded-conditions ending.
        assertTrue(stale.detail.endsWith("treat operational conditions as degraded too."))
    }

    @Test
    fun mediumOnlyWhenEverySignalIsCurrent() {
        val current = recommend()
        assertEquals(RecommendationConfidence.MEDIUM, current.confidence)
        assertEquals("Use as planning context, not certainty about fishing or legal access.", current.detail)

        // Each entry degrades exactly one of the three inputs.
        listOf(
            recommend(fishCount = FishCountCardStatus.DATA_ISSUE),
            recommend(river = UsgsConditionCardStatus.PARTIAL_DATA),
            recommend(regulation = RegulationCardStatus.UNAVAILABLE),
        ).forEach {
            assertEquals(RecommendationConfidence.LOW, it.confidence)
            assertEquals("Check official sources before making a time-sensitive trip decision.", it.detail)
        }
    }
}
