package com.galnenix.core.data

import com.galnenix.core.model.UsgsParseResult
import com.galnenix.core.network.UsgsInstantaneousValuesClient
import com.galnenix.core.network.UsgsInstantaneousValuesRequest

class DefaultUsgsGaugeRepository(
    private val client: UsgsInstantaneousValuesClient,
) : UsgsGaugeRepository {
    /**
     * Asks for the Kenai River sites and parameters on every call; failures are not caught here.
     */
    override suspend fun latestKenaiReadings(): UsgsParseResult =
        client.fetch(UsgsInstantaneousValuesRequest.kenaiRiver())
}
