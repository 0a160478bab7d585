/*
 * Downloads USGS instantaneous values and parses them, stamping the result with the time of the
 * call. The default download, fetchUsgsTextFromUrl, resolves the URL through PublicDataEndpoint
 * and runs a GET on the IO dispatcher with 10-second connect and read timeouts. It reads the body
 * as UTF-8 and disconnects in a finally block.
 */
package com.galnenix.core.network

import com.galnenix.core.model.UsgsParseResult
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the request's URL and parses the instantaneous-values JSON; non-2xx statuses surface
 * as UsgsHttpException from fetchText.
 */
class HttpUsgsInstantaneousValuesClient(
    private val fetchText: suspend (String) -> String = ::fetchUsgsTextFromUrl,
) : UsgsInstantaneousValuesClient {
    override suspend fun fetch(request: UsgsInstantaneousValuesRequest): UsgsParseResult {
        val url = request.url()
        return UsgsInstantaneousValuesParser.parse(fetchText(url), url, Instant.now())
    }
}

suspend fun fetchUsgsTextFromUrl(url: String): String = withContext(Dispatchers.IO) {
    val connection = URL(PublicDataEndpoint.resolve(url)).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    connection.setRequestProperty("Accept", "application/json")

    try {
        // Reading responseCode sends the request, so the method, timeouts and Accept header must
        // already be set above this line.
        val status = connection.responseCode
        if (status !in 200..299) {
            throw UsgsHttpException(status)
        }
        connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    } finally {
        connection.disconnect()
    }
}
