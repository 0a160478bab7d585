/*
 * Declares the regulation client contract, whose three calls each return raw page text, and a
 * helper that performs one HTTP GET on the IO dispatcher. The helper works like the fish-count
 * helper but asks for HTML and throws AdfgRegulationHttpException on non-2xx statuses.
 */
package com.galnenix.core.network

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface AdfgSportFishingRegulationClient {
    suspend fun fetchNorthernKenaiEmergencyOrderList(): String
    suspend fun fetchAnnualRegulationReference(): String
    suspend fun fetchEmergencyOrderDetail(url: String): String
}

suspend fun fetchAdfgRegulationTextFromUrl(url: String): String = withContext(Dispatchers.IO) {
    val connection = URL(PublicDataEndpoint.resolve(url)).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    connection.setRequestProperty("Accept", "text/html,application/xhtml+xml")
    connection.setRequestProperty("User-Agent", "GalneNix/0.1 Android public-data client")

    try {
        val status = connection.responseCode
        if (status !in 200..299) {
            throw AdfgRegulationHttpException(status)
        }
        // The whole body is read before finally disconnects. The finally block also runs when the
        // status check throws.
        connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    } finally {
        connection.disconnect()
    }
}
