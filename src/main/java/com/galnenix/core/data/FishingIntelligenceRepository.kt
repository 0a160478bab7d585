package com.galnenix.core.data

interface FishingIntelligenceRepository {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun latestKenaiReport(): FishingIntelligenceResult
}
