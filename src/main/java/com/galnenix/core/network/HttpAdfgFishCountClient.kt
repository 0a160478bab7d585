package com.galnenix.core.network

import com.galnenix.core.model.AdfgFishCountResult
import java.time.Instant

/**
 * Fetches the request's export URL and parses it with AdfgFishCountParser; non-2xx statuses
 * surface as AdfgHttpException from fetchText.
 */
class HttpAdfgFishCountClient(
    private val fetchText: suspend (String) -> String = ::fetchAdfgTextFromUrl,
) : AdfgFishCountClient {
    override suspend fun fetch(request: AdfgFishCountRequest): AdfgFishCountResult {
        val url = request.url()
        return AdfgFishCountParser.parse(fetchText(url), url, Instant.now())
    }
}
