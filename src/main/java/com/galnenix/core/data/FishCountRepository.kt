/*
 * Contract for loading the latest Kenai fish count result in a suspending call.
 */
package com.galnenix.core.data

import com.galnenix.core.model.AdfgFishCountResult

interface FishCountRepository {
    suspend fun latestKenaiCounts(): AdfgFishCountResult
}
