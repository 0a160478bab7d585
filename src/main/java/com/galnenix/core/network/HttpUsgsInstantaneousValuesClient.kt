package com.galnenix.core.network

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Same shape as the engine-report fetch, but sends no User-Agent header and reports non-2xx
 * statuses as UsgsHttpException.
 */
suspend fun fetchTextFromUrl(url: String): String = withContext(Dispatchers.IO) {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    connection.setRequestProperty("Accept", "application/json")

    try {
        val status = connection.responseCode
        if (status !in 200..299) {
            throw UsgsHttpException(status)
        }
        connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    } finally {
        connection.disconnect()
    }
}
