/*
 * Regulation repository that hands back the same preset result on every call, with no fetching.
 */
package com.galnenix.core.data

import com.galnenix.core.model.SportFishingRegulationResult

class FakeRegulationRepository(
    private val result: SportFishingRegulationResult,
) : RegulationRepository {
    override suspend fun latestKenaiRegulations(): SportFishingRegulationResult = result
}
