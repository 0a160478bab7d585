/*
 * Caches a USGS parse result in Room under a key and rebuilds it on read. Measurement rows are
 * stored under the bare cacheKey, and issue and diagnostic rows share one table under a prefixed
 * key. write replaces both sets inside one transaction. read returns null unless at least one
 * measurement row exists.
 */
package com.galnenix.core.database

import androidx.room.withTransaction

import com.galnenix.core.data.ConditionCache
import com.galnenix.core.model.UsgsParseResult

import java.time.Instant

class RoomUsgsConditionCache(
    private val database: GalneNixDatabase,
    private val cacheKey: String = cacheKeyKenai,
) : ConditionCache<UsgsParseResult> {
    /**
     * Issue rows use this prefixed key, while measurement rows use the bare cacheKey.
     */
    private val sourceKey = "usgs:$cacheKey"

    override suspend fun read(): UsgsParseResult? {
        val measurements = database.usgsGaugeMeasurementDao()
            .measurementsFor(cacheKey)
            .map(UsgsGaugeMeasurementEntity::toDomain)
        // Stored issues without measurements never produce a result, so an empty measurement table
        // reads as a cache miss.
        if (measurements.isEmpty()) return null

        val issueEntities = database.conditionIssueDao().issuesFor(sourceKey)
        return UsgsParseResult(
            measurements = measurements,
            issues = issueEntities.filter(CachedConditionIssueEntity::isUserFacingIssue).map(CachedConditionIssueEntity::toUsgsIssue),
            diagnostics = issueEntities.map(CachedConditionIssueEntity::toSourceDiagnosticIssue),
        )
    }

    override suspend fun write(value: UsgsParseResult) {
        // Clearing and reinserting in one transaction means a failure part way through leaves the
        // earlier cached rows in place.
        database.withTransaction {
            val measurementDao = database.usgsGaugeMeasurementDao()
            measurementDao.clearFor(cacheKey)
            measurementDao.upsertAll(value.measurements.map { it.toEntity(cacheKey) })

            database.conditionIssueDao().clearFor(sourceKey)
            // Entries are stamped with the newest measurement time, falling back to now (issues) or the failure time (diagnostics).
            database.conditionIssueDao().insertAll(
                value.issues.mapIndexed { index, issue ->
                    issue.toEntity(
                        sourceKey,
                        index,
                        value.measurements.maxOfOrNull { it.retrievedAt } ?: Instant.now(),
                    )
                } +
                    value.diagnostics.mapIndexed { index, issue ->
                        issue.toEntity(
                            sourceKey,
                            value.issues.size + index,
                            value.measurements.maxOfOrNull { it.retrievedAt } ?: issue.failureAt,
                        )
                    },
            )
        }
    }

    companion object {
        const val cacheKeyKenai = "kenai"
    }
}
