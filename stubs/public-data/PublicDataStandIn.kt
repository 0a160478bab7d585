/*
 * Stand-in for the public services the app reads, which this machine cannot reach: USGS water
 * services (instantaneous values), ADF&G (fish counts, emergency-order list and detail pages, the
 * annual regulations page), the NWS forecast API and the Kenai condition-engine report. It is a
 * small HTTP server on 127.0.0.1 that builds every answer from the tables in
 * stubs/public-data/data (on the test class path under public-data/), with dates and times
 * relative to now; any other request gets 404. Point the app's clients at it by setting the
 * system property galnenix.publicData.origin to its origin.
 */
package com.galnenix.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PublicDataStandIn private constructor(
    private val server: HttpServer,
    private val executor: ExecutorService,
    private val responses: PublicDataResponses,
) {
    val port: Int get() = server.address.port

    val origin: String get() = "http://127.0.0.1:$port"

    /** While true every request is answered with HTTP 503, as if the services were down. */
    @Volatile
    var down: Boolean = false

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val response = if (down) {
                StandInResponse(503, "text/plain", "Service unavailable")
            } else {
                runCatching { route(exchange.requestURI.rawPath, queryOf(exchange.requestURI.rawQuery)) }
                    .getOrElse { StandInResponse(500, "text/plain", it.toString()) }
            }
            val bytes = response.body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "${response.contentType}; charset=utf-8")
            exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun route(path: String, query: Map<String, String>): StandInResponse {
        val gridForecast = Regex("""/gridpoints/([A-Za-z]+)/(\d+),(\d+)/forecast""").matchEntire(path)
        return when {
            path == "/nwis/iv/" || path == "/nwis/iv" -> responses.usgsInstantaneousValues(query)
            path == "/sf/FishCounts/index.cfm" && query["adfg"].equals("export.JSON", ignoreCase = true) ->
                responses.fishCounts(query)
            path == "/sf/EONR/index.cfm" && query["adfg"].equals("area.list", ignoreCase = true) ->
                responses.emergencyOrderList(query)
            path == "/sf/EONR/index.cfm" && query.containsKey("nrid") -> responses.emergencyOrderDetail(query)
            path == "/index.cfm" && query["adfg"].equals("fishingSportFishingRegulations.main", ignoreCase = true) ->
                responses.annualRegulations()
            path.startsWith("/points/") -> responses.points(URLDecoder.decode(path.removePrefix("/points/"), "UTF-8"))
            gridForecast != null -> responses.gridForecast(
                gridForecast.groupValues[1],
                gridForecast.groupValues[2],
                gridForecast.groupValues[3],
            )
            path == "/v1/latest.json" || path == "/kenai-condition-engine/v1/latest.json" -> responses.engineReport()
            else -> notFound
        }
    }

    /** Parameter names are lower-cased, since the services take them in any case. */
    private fun queryOf(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty()
            .split('&')
            .filter { it.isNotEmpty() }
            .associate { pair ->
                URLDecoder.decode(pair.substringBefore('='), "UTF-8").lowercase() to
                    URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }

    companion object {
        /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
        fun start(port: Int = 0): PublicDataStandIn {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newFixedThreadPool(4)
            val standIn = PublicDataStandIn(server, executor, PublicDataResponses(PublicDataTables.load()))
            server.createContext("/") { exchange -> standIn.handle(exchange) }
            server.executor = executor
            server.start()
            return standIn
        }
    }
}

/** Runs the stand-in until the process is stopped; the first argument is the port (default: a free one). */
fun main(args: Array<String>) {
    val standIn = PublicDataStandIn.start(args.firstOrNull()?.toInt() ?: 0)
    println("Public-data stand-in listening on ${standIn.origin}")
    println("Set -Dgalnenix.publicData.origin=${standIn.origin} to point the app's clients at it.")
    Thread.currentThread().join()
}

internal class StandInResponse(val status: Int, val contentType: String, val body: String)

internal val notFound = StandInResponse(404, "text/plain", "Not found")

/** The data tables: '|'-separated, header row first, '#' lines are comments. */
internal class PublicDataTables(
    val usgsReadings: List<Map<String, String>>,
    val fishCounts: List<Map<String, String>>,
    val emergencyOrders: List<Map<String, String>>,
    val regulationAreas: List<Map<String, String>>,
    val gridPoints: List<Map<String, String>>,
    val forecastPeriods: List<Map<String, String>>,
    val engineLocations: List<Map<String, String>>,
) {
    companion object {
        fun load(): PublicDataTables = PublicDataTables(
            usgsReadings = table("usgs-readings.txt"),
            fishCounts = table("fish-counts.txt"),
            emergencyOrders = table("emergency-orders.txt"),
            regulationAreas = table("regulation-areas.txt"),
            gridPoints = table("nws-gridpoints.txt"),
            forecastPeriods = table("nws-periods.txt"),
            engineLocations = table("engine-locations.txt"),
        )

        private fun table(name: String): List<Map<String, String>> {
            val text = PublicDataTables::class.java.classLoader.getResource("public-data/$name")
                ?.readText(Charsets.UTF_8)
                ?: error("Stand-in data table public-data/$name is not on the class path")
            val lines = text.lines().filter { it.isNotBlank() && !it.startsWith("#") }
            val header = lines.first().split('|')
            return lines.drop(1).map { line -> header.zip(line.split('|')).toMap() }
        }
    }
}
