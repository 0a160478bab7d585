/*
 * Keeps a per-scope history of condition changes and reads it back. `record` turns a report into
 * entries stamped with `retrievedAt`, then checks each one against the newest stored row for its
 * scope before inserting it. `entriesForScope` returns up to `limit` stored rows as domain
 * entries.
 */
package com.galnenix.core.data

import com.galnenix.core.database.ConditionChangeHistoryDao
import com.galnenix.core.database.toConditionChangeHistoryEntries
import com.galnenix.core.database.toDomain
import com.galnenix.core.database.toEntity
import com.galnenix.core.model.ConditionChangeHistoryEntry
import com.galnenix.core.model.FishingIntelligenceReport
import java.time.Instant

class RoomConditionChangeHistoryRepository(
    private val dao: ConditionChangeHistoryDao,
) : ConditionChangeHistoryRepository {
    override suspend fun record(
        report: FishingIntelligenceReport,
        retrievedAt: Instant,
    ) {
        report.toConditionChangeHistoryEntries(retrievedAt).forEach { entry ->
            val latest = dao.latestForScope(entry.scopeKey)
            // Entries older than the scope's stored latest are dropped. For example, a stored
            // latest at 2000 ms skips an entry generated at 1500 ms.
            if (latest?.generatedAtEpochMillis?.let { latestTime -> latestTime > entry.generatedAt.toEpochMilli() } == true) {
                return@forEach
            }
            // Inserts only when the signature differs from the latest stored row, so repeated
            // unchanged reports add no rows.
            if (latest?.changeSignature != entry.changeSignature) {
                dao.insert(entry.toEntity())
            }
        }
    }

    override suspend fun entriesForScope(
        scopeKey: String,
        limit: Int,
    ): List<ConditionChangeHistoryEntry> =
        dao.entriesForScope(scopeKey, limit).map { entry -> entry.toDomain() }
}
