/*
 * Defines a suspending source for the latest Kenai sport fishing regulations.
 */
package com.galnenix.core.data

import com.galnenix.core.model.SportFishingRegulationResult

interface RegulationRepository {
    suspend fun latestKenaiRegulations(): SportFishingRegulationResult
}
