/*
 * Converts fish-count observations to and from their database rows: the species is stored by enum
 * name, the date as ISO text and the retrieval time as epoch milliseconds.
 */
package com.galnenix.core.database

import com.galnenix.core.model.AdfgFishCountObservation
import com.galnenix.core.model.FishSpecies
import java.time.Instant
import java.time.LocalDate

/**
 * LocalDate.toString gives the zero-padded ISO form, so text ordering on observedDateIso follows
 * date order.
 */
fun AdfgFishCountObservation.toEntity(cacheKey: String): AdfgFishCountObservationEntity =
    AdfgFishCountObservationEntity(
        cacheKey = cacheKey,
        sourceName = sourceName,
        sourceUrl = sourceUrl,
        locationName = locationName,
        species = species.name,
        observedDateIso = observedDate.toString(),
        dailyCount = dailyCount,
        cumulativeCount = cumulativeCount,
        retrievedAtEpochMillis = retrievedAt.toEpochMilli(),
        notes = notes,
    )

/**
 * Throws if the stored species name no longer matches a FishSpecies constant or the date text is
 * not ISO; retrievedAt comes back truncated to whole milliseconds.
 */
fun AdfgFishCountObservationEntity.toDomain(): AdfgFishCountObservation =
    AdfgFishCountObservation(
        sourceName = sourceName,
        sourceUrl = sourceUrl,
        locationName = locationName,
        species = FishSpecies.valueOf(species),
        observedDate = LocalDate.parse(observedDateIso),
        dailyCount = dailyCount,
        cumulativeCount = cumulativeCount,
        retrievedAt = Instant.ofEpochMilli(retrievedAtEpochMillis),
        notes = notes,
    )
