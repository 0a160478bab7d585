/*
 * Declares the forecast client contract and a GET function that downloads NWS forecast text.
 * fetchNwsTextFromUrl resolves the URL through PublicDataEndpoint and accepts GeoJSON or plain
 * JSON. It sends a User-Agent that includes a contact field and allows 10 seconds each to connect
 * and to read, all on the IO dispatcher. A status outside 200..299 throws NwsHttpException;
 * otherwise the body is read as UTF-8, Kotlin's default for bufferedReader. The connection is
 * disconnected in both cases.
 */
package com.galnenix.core.network

import com.galnenix.core.model.WeatherForecastResult
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface NwsWeatherForecastClient {
    suspend fun fetchDefaultKenaiForecast(): WeatherForecastResult
}

suspend fun fetchNwsTextFromUrl(url: String): String = withContext(Dispatchers.IO) {
    val connection = URL(PublicDataEndpoint.resolve(url)).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    connection.setRequestProperty("Accept", "application/geo+json, application/json")
    connection.setRequestProperty(
        "User-Agent",
        "GalneNix/0.1 Android weather forecast; contact=example-contact",
    )

    try {
        val responseCode = connection.responseCode
        if (responseCode !in 200..299) {
            throw NwsHttpException(responseCode)
        }

        connection.inputStream.bufferedReader().use { reader ->
            reader.readText()
        }
    } finally {
        connection.disconnect()
    }
}
