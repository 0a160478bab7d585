/*
 * Turns each regulation request into one text fetch. The emergency order list and the annual
 * regulation reference use the fixed ADFG page URLs in the companion object, while order details
 * use the URL the caller passes. The fetch function can be injected and defaults to
 * fetchAdfgRegulationTextFromUrl.
 */
package com.galnenix.core.network

class HttpAdfgSportFishingRegulationClient(
    private val fetchText: suspend (String) -> String = ::fetchAdfgRegulationTextFromUrl,
) : AdfgSportFishingRegulationClient {

    override suspend fun fetchNorthernKenaiEmergencyOrderList(): String =
        fetchText(northernKenaiEmergencyOrdersUrl)

    override suspend fun fetchEmergencyOrderDetail(url: String): String = fetchText(url)

    override suspend fun fetchAnnualRegulationReference(): String = fetchText(annualRegulationReferenceUrl)

    companion object {
        const val northernKenaiEmergencyOrdersUrl =
            "https://www.adfg.alaska.gov/sf/EONR/index.cfm?ADFG=area.list&AreaID=5"
        const val annualRegulationReferenceUrl =
            "https://www.adfg.alaska.gov/index.cfm?adfg=fishingSportFishingRegulations.main"
    }
}
