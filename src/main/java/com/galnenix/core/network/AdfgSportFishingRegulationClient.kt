package com.galnenix.core.network

/**
 * Every method returns raw response text, not parsed models.
 */
interface AdfgSportFishingRegulationClient {
    suspend fun fetchNorthernKenaiEmergencyOrderList(): String
    suspend fun fetchAnnualRegulationReference(): String
    suspend fun fetchEmergencyOrderDetail(url: String): String
}
