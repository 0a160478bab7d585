/*
 * Contract for recording fishing intelligence reports with their retrieval time and listing change
 * history entries for one scope key, bounded by a limit.
 */
package com.galnenix.core.data

import com.galnenix.core.model.ConditionChangeHistoryEntry
import com.galnenix.core.model.FishingIntelligenceReport
import java.time.Instant

interface ConditionChangeHistoryRepository {
    suspend fun record(
        report: FishingIntelligenceReport,
        retrievedAt: Instant,
    )

    suspend fun entriesForScope(
        scopeKey: String,
        limit: Int,
    ): List<ConditionChangeHistoryEntry>
}
