/*
 * Converts between the domain snapshot and its Room row. Every label is copied as is, and only the
 * save time changes form, between Instant and epoch milliseconds.
 */
package com.galnenix.core.database

import com.galnenix.core.model.OfflineTripCardSnapshot
import java.time.Instant

/**
 * toEpochMilli truncates sub-millisecond precision, so an Instant with nanoseconds comes back with
 * only whole milliseconds after a save and load.
 */
fun OfflineTripCardSnapshot.toEntity(): OfflineTripCardEntity =
    OfflineTripCardEntity(
        accessPointId = accessPointId,
        accessName = accessName,
        readinessLabel = readinessLabel,
        scoreLabel = scoreLabel,
        freshnessLabel = freshnessLabel,
        confidenceLabel = confidenceLabel,
        limitingFactor = limitingFactor,
        recommendedAction = recommendedAction,
        officialSourceLabel = officialSourceLabel,
        sourceStateLabel = sourceStateLabel,
        savedAtEpochMillis = savedAt.toEpochMilli(),
    )

/**
 * Rebuilds savedAt from the stored milliseconds, the exact value toEntity wrote.
 */
fun OfflineTripCardEntity.toDomain(): OfflineTripCardSnapshot =
    OfflineTripCardSnapshot(
        accessPointId = accessPointId,
        accessName = accessName,
        readinessLabel = readinessLabel,
        scoreLabel = scoreLabel,
        freshnessLabel = freshnessLabel,
        confidenceLabel = confidenceLabel,
        limitingFactor = limitingFactor,
        recommendedAction = recommendedAction,
        officialSourceLabel = officialSourceLabel,
        sourceStateLabel = sourceStateLabel,
        savedAt = Instant.ofEpochMilli(savedAtEpochMillis),
    )
