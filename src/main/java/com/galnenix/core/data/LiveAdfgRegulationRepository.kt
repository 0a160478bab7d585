package com.galnenix.core.data

import com.galnenix.core.model.SportFishingRegulationNotice
import com.galnenix.core.model.SportFishingRegulationResult
import com.galnenix.core.network.AdfgAnnualRegulationReferenceParser
import com.galnenix.core.network.AdfgEmergencyOrderParser
import com.galnenix.core.network.AdfgSportFishingRegulationClient
import com.galnenix.core.network.HttpAdfgSportFishingRegulationClient
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException

class LiveAdfgRegulationRepository(
    private val client: AdfgSportFishingRegulationClient,
) : RegulationRepository {
    /**
     * Reads the emergency-order list, then each listed order's detail page, then the annual
     * reference. A page that fails adds an issue and is skipped; nothing but cancellation is
     * thrown, because callers such as RegulationsRoute do not catch.
     */
    override suspend fun latestKenaiRegulations(): SportFishingRegulationResult {
        val retrievedAt = Instant.now()
        val notices = mutableListOf<SportFishingRegulationNotice>()
        val issues = mutableListOf<String>()
        val listUrl = HttpAdfgSportFishingRegulationClient.northernKenaiEmergencyOrdersUrl
        val orders = loadPage(issues, "ADF&G emergency-order list", listUrl) {
            AdfgEmergencyOrderParser.parseList(client.fetchNorthernKenaiEmergencyOrderList(), listUrl)
        }.orEmpty()
        orders.forEach { order ->
            loadPage(issues, "ADF&G emergency order ${order.name}", order.detailUrl) {
                AdfgEmergencyOrderParser.parseDetail(client.fetchEmergencyOrderDetail(order.detailUrl), order.detailUrl, retrievedAt)
            }?.let(notices::add)
        }
        val annualUrl = HttpAdfgSportFishingRegulationClient.annualRegulationReferenceUrl
        loadPage(issues, "ADF&G annual regulation reference", annualUrl) {
            AdfgAnnualRegulationReferenceParser.parse(client.fetchAnnualRegulationReference(), annualUrl, retrievedAt)
        }?.let(notices::add)
        return SportFishingRegulationResult(notices = notices, issues = issues)
    }

    /**
     * The issue says "refresh failed", which the regulation card reads as degraded context, and
     * ends with " Check the official source:", which the Regulations screen cuts off.
     */
    private suspend fun <T> loadPage(
        issues: MutableList<String>,
        page: String,
        url: String,
        load: suspend () -> T,
    ): T? =
        try {
            load()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            issues += "$page refresh failed (${error.safeMessage()}). Check the official source: $url"
            null
        }
}
