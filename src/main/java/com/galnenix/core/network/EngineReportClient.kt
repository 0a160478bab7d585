/*
 * Downloads an engine report with an HTTP GET on the IO dispatcher, passing the URL through
 * PublicDataEndpoint.resolve first, and returns the body as UTF-8 text. A status outside 200..299
 * throws EngineReportHttpException with that code. The connection is disconnected whether the read
 * succeeds or fails.
 */
package com.galnenix.core.network

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchEngineReportText(url: String): String = withContext(Dispatchers.IO) {
    val connection = URL(PublicDataEndpoint.resolve(url)).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    connection.setRequestProperty("Accept", "application/json")
    connection.setRequestProperty("User-Agent", "GalneNix/0.1 Android engine-report client")

    try {
        val status = connection.responseCode
        if (status !in 200..299) {
            throw EngineReportHttpException(status)
        }
        connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    } finally {
        connection.disconnect()
    }
}
