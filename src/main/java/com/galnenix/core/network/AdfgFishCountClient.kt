/*
 * Declares the fish-count client contract and a helper that performs one HTTP GET on the IO
 * dispatcher and returns the body as text. The helper uses 10-second connect and read timeouts and
 * asks for JSON.
 */
package com.galnenix.core.network

import com.galnenix.core.model.AdfgFishCountResult
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface AdfgFishCountClient {
    suspend fun fetch(request: AdfgFishCountRequest): AdfgFishCountResult
}

/**
 * Fetches the body of [url] as UTF-8 text on the IO dispatcher; non-2xx responses
 * raise [AdfgHttpException].
 */
internal suspend fun fetchAdfgTextFromUrl(url: String): String = withContext(Dispatchers.IO) {
    val connection = URL(PublicDataEndpoint.resolve(url)).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    connection.setRequestProperty("Accept", "application/json")
    connection.setRequestProperty("User-Agent", "GalneNix/0.1 Android public-data client")
    try {
        // Reading responseCode sends the request. Any code outside 200..299, such as 404 or 500,
        // throws before the body is read, and finally still disconnects.
        val responseCode = connection.responseCode
        if (responseCode !in 200..299) {
            throw AdfgHttpException(responseCode)
        }
        BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { it.readText() }
    } finally {
        connection.disconnect()
    }
}
