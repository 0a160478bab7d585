/*
 * Asks the count client for Kenai late-run sockeye counts for the year given by a replaceable
 * provider, which defaults to the system clock's year.
 */
package com.galnenix.core.data

import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.network.AdfgFishCountClient
import com.galnenix.core.network.AdfgFishCountRequest
import java.time.Year

class DefaultFishCountRepository(
    private val client: AdfgFishCountClient,
    private val currentYear: () -> Int = { Year.now().value },
) : FishCountRepository {
    override suspend fun latestKenaiCounts(): AdfgFishCountResult {
        return client.fetch(AdfgFishCountRequest.kenaiLateRunSockeye(currentYear()))
    }
}
