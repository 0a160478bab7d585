/*
 * Represents the three outcomes of fetching a fishing intelligence report: a fresh report, a
 * cached fallback with a reason and optional diagnostic, or no report with a reason.
 */
package com.galnenix.core.data

import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.SourceDiagnosticIssue

sealed interface FishingIntelligenceResult {
    data class Cached(
        val report: FishingIntelligenceReport,
        val reason: String,
        val diagnostic: SourceDiagnosticIssue? = null
    ) : FishingIntelligenceResult

    data class Fresh(
        val report: FishingIntelligenceReport
    ) : FishingIntelligenceResult

    data class Unavailable(
        val reason: String,
        val diagnostic: SourceDiagnosticIssue? = null
    ) : FishingIntelligenceResult
}
