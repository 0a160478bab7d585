/*
 * Caches ADF&G fish count results in the Room database under a single cache key and rebuilds them
 * on read. write replaces the key's observations and issue rows in one transaction, storing plain
 * issue messages first and structured diagnostics after them. read returns null when no
 * observations are stored. Otherwise it rebuilds the result, taking messages from rows that pass
 * isUserFacingIssue and turning every row into a diagnostic.
 */
package com.galnenix.core.database

import androidx.room.withTransaction

import com.galnenix.core.data.ConditionCache
import com.galnenix.core.model.AdfgFishCountResult

import java.time.Instant

class RoomFishCountConditionCache(
    private val database: GalneNixDatabase,
    private val cacheKey: String = cacheKeyKenaiLateRunSockeye
) : ConditionCache<AdfgFishCountResult> {
    override suspend fun read(): AdfgFishCountResult? {
        val observations = database.adfgFishCountObservationDao()
            .observationsFor(cacheKey)
            .map { it.toDomain() }
        // With no observations the result counts as absent, even if issue rows remain for this
        // key.
        if (observations.isEmpty()) return null

        val issueRows = database.conditionIssueDao().issuesFor(sourceKey(cacheKey))
        return AdfgFishCountResult(
            observations = observations,
            issues = issueRows.filter { it.isUserFacingIssue() }.map { it.message },
            diagnostics = issueRows.map { it.toSourceDiagnosticIssue() }
        )
    }

    override suspend fun write(value: AdfgFishCountResult) {
        // Clearing and reinserting inside one transaction means a failure partway leaves the
        // earlier cache contents in place.
        database.withTransaction {
            val observationDao = database.adfgFishCountObservationDao()
            observationDao.clearFor(cacheKey)
            observationDao.upsertAll(value.observations.map { it.toEntity(cacheKey) })

            database.conditionIssueDao().clearFor(sourceKey(cacheKey))
            // Every issue row is stamped with the latest observation retrievedAt, or with the
            // current time when there are no observations.
            val updatedAt = value.observations.maxOfOrNull { it.retrievedAt } ?: Instant.now()
            val compatibilityRows = value.issues.mapIndexed { index, message ->
                CachedConditionIssueEntity(
                    sourceKey = sourceKey(cacheKey),
                    ordinal = index,
                    sourceName = "ADF&G",
                    errorType = "PARSE",
                    failureMode = "DEGRADED",
                    errorCode = null,
                    siteId = null,
                    parameterCode = null,
                    rawValue = null,
                    message = message,
                    failureAtEpochMillis = updatedAt.toEpochMilli(),
                    retrievedAtEpochMillis = updatedAt.toEpochMilli(),
                    retryAttempt = 0,
                    sourceUpdateAtEpochMillis = null,
                    freshnessStatus = "UNKNOWN",
                    diagnosticsJson = "{}"
                )
            }
            // Diagnostic indexes continue after the message rows. For example, 2 messages and 3
            // diagnostics give message ordinals 0 and 1, then diagnostic issueIndex values 2, 3
            // and 4.
            val diagnosticRows = value.diagnostics.mapIndexed { index, diagnostic ->
                diagnostic.toEntity(
                    sourceKey = sourceKey(cacheKey),
                    issueIndex = value.issues.size + index,
                    retrievedAt = updatedAt
                )
            }
            database.conditionIssueDao().insertAll(compatibilityRows + diagnosticRows)
        }
    }

    // Issue rows for this cache are stored under an "adfg:"-prefixed source key.
    private fun sourceKey(cacheKey: String): String = "adfg:$cacheKey"

    companion object {
        const val cacheKeyKenaiLateRunSockeye = "kenai-late-run-sockeye"
    }
}
