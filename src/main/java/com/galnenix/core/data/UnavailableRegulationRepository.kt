/*
 * Stands in as a regulation repository that fetches nothing: every call returns no notices and a
 * single issue pointing the user to the configured official source URL.
 */
package com.galnenix.core.data

import com.galnenix.core.model.SportFishingRegulationResult

class UnavailableRegulationRepository(
    private val officialSourceUrl: String = officialAdfgSportFishingUrl,
) : RegulationRepository {
    override suspend fun latestKenaiRegulations(): SportFishingRegulationResult =
        SportFishingRegulationResult(
            notices = emptyList(),
            issues = listOf(
                "ADF&G sport fishing regulations and emergency orders are not wired to a live client yet. " +
                    "Check the official source: $officialSourceUrl",
            ),
        )

    companion object {
        // Default for officialSourceUrl, inserted as-is into the issue text.
        const val officialAdfgSportFishingUrl =
            "https://www.adfg.alaska.gov/index.cfm?adfg=fishingSport.main"
    }
}
