/*
 * Contract for fetching the latest Kenai gauge readings as a parse result.
 */
package com.galnenix.core.data

import com.galnenix.core.model.UsgsParseResult

interface UsgsGaugeRepository {
    suspend fun latestKenaiReadings(): UsgsParseResult
}
