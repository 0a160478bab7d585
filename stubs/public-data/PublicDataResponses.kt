/*
 * Part of the public-data stand-in (see PublicDataStandIn.kt): builds the answers of the four
 * stood-in services (USGS instantaneous values, ADF&G fish counts and regulation pages, NWS
 * points and grid forecasts, the condition-engine report) from the data tables, relative to now.
 */
package com.galnenix.stubs

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

internal class PublicDataResponses(private val tables: PublicDataTables) {
    private val alaska = ZoneId.of("America/Anchorage")
    private val usgsTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    private val adfgDateFormat = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)
    private val noDataValue = -999999.0
    private val qualifierDescriptions = mapOf("P" to "Provisional, may change after review", "e" to "Estimated")

    // USGS /nwis/iv/: the latest reading of each requested site and parameter.
    fun usgsInstantaneousValues(query: Map<String, String>): StandInResponse {
        val sites = query["sites"].orEmpty().split(',').filter { it.isNotBlank() }
        val parameterCodes = query["parametercd"].orEmpty().split(',').filter { it.isNotBlank() }
        // Observation times are built as now minus each row's minutes_before_now, truncated to the
        // minute, so the same table always looks fresh, while real NWIS reports when the gauge
        // actually measured. A row of 15 minutes read at 09:07:42 gives 08:52:00.
        val now = ZonedDateTime.now(alaska)
        val series = tables.usgsReadings.filter { row ->
            row.getValue("site_id") in sites && (parameterCodes.isEmpty() || row.getValue("parameter_cd") in parameterCodes)
        }
        val body = buildJsonObject {
            put("name", "ns1:timeSeriesResponseType")
            putJsonObject("value") {
                putJsonObject("queryInfo") {
                    putJsonArray("note") {
                        addJsonObject {
                            put("value", "[ALL:${sites.joinToString(",")}]")
                            put("title", "filter:sites")
                        }
                        addJsonObject {
                            put("value", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString())
                            put("title", "requestDT")
                        }
                    }
                }
                putJsonArray("timeSeries") {
                    series.forEach { row ->
                        val siteId = row.getValue("site_id")
                        val code = row.getValue("parameter_cd")
                        val qualifier = row.getValue("qualifier")
                        val observedAt = now.minusMinutes(row.getValue("minutes_before_now").toLong())
                            .truncatedTo(ChronoUnit.MINUTES)
                        addJsonObject {
                            // This sourceInfo carries only the site name and site code; real NWIS
                            // responses also give geoLocation, timeZoneInfo and site properties,
                            // none of which appear here.
                            putJsonObject("sourceInfo") {
                                put("siteName", row.getValue("site_name"))
                                putJsonArray("siteCode") {
                                    addJsonObject {
                                        put("value", siteId)
                                        put("network", "NWIS")
                                        put("agencyCode", row.getValue("agency"))
                                    }
                                }
                            }
                            putJsonObject("variable") {
                                putJsonArray("variableCode") {
                                    addJsonObject {
                                        put("value", code)
                                        put("network", "NWIS")
                                    }
                                }
                                put("variableName", row.getValue("variable_name"))
                                putJsonObject("unit") { put("unitCode", row.getValue("unit")) }
                                put("noDataValue", noDataValue)
                            }
                            putJsonArray("values") {
                                addJsonObject {
                                    putJsonArray("value") {
                                        addJsonObject {
                                            put("value", row.getValue("value"))
                                            putJsonArray("qualifiers") { add(qualifier) }
                                            put("dateTime", usgsTimeFormat.format(observedAt))
                                        }
                                    }
                                    putJsonArray("qualifier") {
                                        addJsonObject {
                                            put("qualifierCode", qualifier)
                                            put("qualifierDescription", qualifierDescriptions[qualifier].orEmpty())
                                        }
                                    }
                                }
                            }
                            put("name", "USGS:$siteId:$code:00000")
                        }
                    }
                }
            }
        }
        return StandInResponse(200, "application/json", body.toString())
    }

    // ADF&G /sf/FishCounts/index.cfm: the daily rows of one counting location and species for
    // each requested year, with the cumulative count summed within the year.
    fun fishCounts(query: Map<String, String>): StandInResponse {
        val today = LocalDate.now(alaska)
        val rows = tables.fishCounts.filter {
            it["location_id"] == query["countlocationid"] && it["species_id"] == query["speciesid"]
        }
        val years = query["year"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        val csv = StringBuilder("date,location,species,daily_count,cumulative_count,notes\n")
        years.forEach { year ->
            var cumulative = 0
            // Each requested year reuses the same table rows, moved back by whole years from their
            // offset to today, so every year reports identical daily counts, unlike real counts. A
            // row 3 days before today, asked for the previous year, lands 3 days before today's
            // date one year earlier.
            rows.map { row -> today.minusDays(row.getValue("days_before_today").toLong()).minusYears((today.year - year).toLong()) to row }
                .sortedBy { it.first }
                .forEach { (date, row) ->
                    val daily = row.getValue("daily_count").toIntOrNull()
                    cumulative += daily ?: 0
                    csv.append(listOf(date, row["location"], row["species"], daily ?: "", if (daily == null) "" else cumulative, row["notes"]).joinToString(","))
                        .append('\n')
                }
        }
        return StandInResponse(200, "text/csv", csv.toString())
    }

    // ADF&G /sf/EONR/index.cfm?ADFG=area.list&AreaID=n: the orders of one area, newest first.
    fun emergencyOrderList(query: Map<String, String>): StandInResponse {
        val area = tables.regulationAreas.firstOrNull { it["area_id"] == query["areaid"] } ?: return notFound
        val today = LocalDate.now(alaska)
        val rows = tables.emergencyOrders
            .filter { it["area_id"] == area["area_id"] }
            .sortedBy { it.getValue("released_days_ago").toInt() }
            .joinToString("\n") { order ->
                "<tr><td>${order.date("released_days_ago", today)}</td><td>${order.date("effective_days_ago", today)}</td>" +
                    "<td><a href=\"index.cfm?ADFG=main.displayEONR&amp;NRID=${order["nrid"]}\">${html(order.getValue("title"))}</a></td>" +
                    "<td>${order.orderNumber(today)}</td><td>${order.status()}</td></tr>"
            }
        return page(
            "Emergency orders: ${area["name"]}",
            "<h1>Emergency orders and news releases</h1><h2>${html(area.getValue("name"))}</h2>\n" +
                "<table>\n<tr><th>Released</th><th>Effective</th><th>Title</th><th>Number</th><th>Status</th></tr>\n$rows\n</table>",
        )
    }

    // ADF&G /sf/EONR/index.cfm?ADFG=main.displayEONR&NRID=n: one order's detail page.
    fun emergencyOrderDetail(query: Map<String, String>): StandInResponse {
        val order = tables.emergencyOrders.firstOrNull { it["nrid"] == query["nrid"] } ?: return notFound
        val today = LocalDate.now(alaska)
        val expires = today.plusDays(order.getValue("expires_in_days").toLong())
        return page(
            order.getValue("title"),
            "<h2>${html(order.getValue("title"))}</h2>\n" +
                "<p>Emergency Order ${order.orderNumber(today)}</p>\n" +
                "<p>Released: ${order.date("released_days_ago", today)}</p>\n" +
                "<p>Effective Date: ${order.date("effective_days_ago", today)}</p>\n" +
                "<p>Expiration Date: ${adfgDateFormat.format(expires)}</p>\n" +
                "<p>Action: ${html(order.getValue("action"))}</p>",
        )
    }

    // ADF&G /index.cfm?adfg=fishingSportFishingRegulations.main: this year's regulations page,
    // one summary link per area.
    fun annualRegulations(): StandInResponse {
        val year = LocalDate.now(alaska).year
        val links = tables.regulationAreas.joinToString("\n") { area ->
            "<li><a href=\"/static/regulations/$year/${area["slug"]}.pdf\">${html(area.getValue("name"))} regulation summary</a></li>"
        }
        return page("Sport fishing regulations $year", "<h1>Alaska sport fishing regulations $year</h1>\n<ul>\n$links\n</ul>")
    }

    // NWS /points/{lat},{lon}: the forecast URL of the nearest known grid point.
    fun points(coordinates: String): StandInResponse {
        // Any two numbers resolve to the nearest grid point in the table however far away, so this
        // never answers not-found for a valid coordinate pair, while real NWS rejects points
        // outside its coverage.
        val (latitude, longitude) = coordinates.split(',').mapNotNull { it.trim().toDoubleOrNull() }
            .takeIf { it.size == 2 } ?: return notFound
        val grid = nearestGridPoint(latitude, longitude)
        val body = buildJsonObject {
            putJsonObject("properties") {
                put("gridId", grid["office"])
                put("gridX", grid.getValue("grid_x").toInt())
                put("gridY", grid.getValue("grid_y").toInt())
                put("forecast", "https://api.weather.gov/gridpoints/${grid["office"]}/${grid["grid_x"]},${grid["grid_y"]}/forecast")
                putJsonObject("relativeLocation") { put("city", grid["place"]) }
            }
        }
        return StandInResponse(200, "application/geo+json", body.toString())
    }

    // NWS /gridpoints/{office}/{x},{y}/forecast: day and night periods from today on.
    fun gridForecast(office: String, gridX: String, gridY: String): StandInResponse {
        val periods = periodsFor(office, gridX, gridY)
        if (periods.isEmpty()) return notFound
        val today = LocalDate.now(alaska)
        val body = buildJsonObject {
            putJsonObject("properties") {
                put("updated", Instant.now().truncatedTo(ChronoUnit.HOURS).toString())
                putJsonArray("periods") {
                    periods.forEachIndexed { index, period ->
                        val day = today.plusDays(period.getValue("day_offset").toLong())
                        val daytime = period.getValue("is_daytime").toBoolean()
                        // Every period starts at 06:00 or 18:00 Alaska time and lasts 12 hours, on
                        // today's date plus day_offset; real NWS forecasts open with a period that
                        // starts when the forecast is issued.
                        val start = day.atTime(if (daytime) LocalTime.of(6, 0) else LocalTime.of(18, 0)).atZone(alaska)
                        addJsonObject {
                            put("number", index + 1)
                            put("name", periodName(day, today, daytime))
                            put("startTime", DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(start))
                            put("endTime", DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(start.plusHours(12)))
                            put("isDaytime", daytime)
                            put("temperature", period.getValue("temperature").toInt())
                            put("temperatureUnit", "F")
                            putJsonObject("probabilityOfPrecipitation") {
                                put("unitCode", "wmoUnit:percent")
                                put("value", period.getValue("precip_percent").toIntOrNull())
                            }
                            // Wind speed is always one value, such as "5 mph"; real NWS often
                            // sends a range such as "5 to 10 mph", which this never produces.
                            put("windSpeed", "${period["wind_mph"]} mph")
                            put("windDirection", period["wind_direction"])
                            put("shortForecast", period["short_forecast"])
                            put("detailedForecast", detailedForecast(period))
                        }
                    }
                }
            }
        }
        return StandInResponse(200, "application/geo+json", body.toString())
    }

    // Condition engine /v1/latest.json: every location scored from the gauge, forecast and
    // emergency-order tables.
    fun engineReport(): StandInResponse {
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val today = LocalDate.now(alaska)
        val riverOrders = tables.emergencyOrders.filter { order -> tables.engineLocations.any { it["area_id"] == order["area_id"] } }
        val ordersInEffect = riverOrders.filter { it.status() == "In effect" }
        val upcomingOrders = riverOrders.filter { it.status() == "Upcoming" }
        val gaugeAges = mutableListOf<Long>()
        var gaugesComplete = true
        val locations = JsonArray(tables.engineLocations.map { location ->
            val siteId = location.getValue("nwis_site_id")
            val readings = tables.usgsReadings.filter { siteId.isNotEmpty() && it["site_id"] == siteId }
            fun reading(code: String): Double? = readings.firstOrNull { it["parameter_cd"] == code }
                ?.getValue("value")?.toDoubleOrNull()?.takeUnless { it == noDataValue }
            val discharge = reading("00060")
            val gageHeight = reading("00065")
            val waterTempC = reading("00010")
            val missing = if (siteId.isEmpty()) 0 else listOf(discharge, gageHeight, waterTempC).count { it == null }
            if (missing > 0) gaugesComplete = false
            val minutesOld = readings.maxOfOrNull { it.getValue("minutes_before_now").toLong() }
            minutesOld?.let(gaugeAges::add)
            val areaOrders = ordersInEffect.filter { it["area_id"] == location["area_id"] }
            val score = location.getValue("base_score").toInt() - 5 * missing - if (areaOrders.isEmpty()) 0 else 10
            val latitude = location.getValue("lat").toDouble()
            val longitude = location.getValue("lon").toDouble()
            val grid = nearestGridPoint(latitude, longitude)
            val todayForecast = periodsFor(grid.getValue("office"), grid.getValue("grid_x"), grid.getValue("grid_y"))
                .first { it["day_offset"] == "0" && it["is_daytime"] == "true" }
            val precipitation = todayForecast.getValue("precip_percent").toIntOrNull()
            buildJsonObject {
                put("id", location["id"])
                put("name", location["name"])
                put("segment", location["segment"])
                put("lat", latitude)
                put("lon", longitude)
                put("fishing_context", location["fishing_context"])
                put("condition_score", score)
                put("status", conditionStatus(score))
                put("score", score)
                put("confidence", location.getValue("confidence").toDouble())
                putJsonObject("water") {
                    put("monitoring_location_id", siteId.takeIf { it.isNotEmpty() }?.let { "USGS-$it" })
                    put("nwis_site_id", siteId.takeIf { it.isNotEmpty() })
                    put("discharge_cfs", discharge)
                    put("gage_height_ft", gageHeight)
                    put("water_temp_c", waterTempC)
                    put("water_temp_f", waterTempC?.let { (it * 9 / 5 + 32) * 10 }?.roundToInt()?.div(10.0))
                    put("trend", if (readings.isEmpty()) "unknown" else "steady")
                    put("trend_window_minutes", 60)
                    put("observed_at", minutesOld?.let { now.minus(it, ChronoUnit.MINUTES).toString() })
                    put("source", if (siteId.isEmpty()) null else "usgs")
                    put("data_status", when {
                        siteId.isEmpty() || missing == 3 -> "missing"
                        missing > 0 -> "partial"
                        else -> "ok"
                    })
                    put("tide_stage", location.getValue("tide_stage").takeIf { it.isNotEmpty() })
                }
                putJsonObject("weather") {
                    put("recent_rain_inches_24h", location.getValue("recent_rain_in").toDouble())
                    put("wind_mph", todayForecast.getValue("wind_mph").toDouble())
                    put("wind_direction", todayForecast["wind_direction"])
                    put("temperature_f", todayForecast.getValue("temperature").toDouble())
                    put("short_forecast", todayForecast["short_forecast"])
                    put("precipitation_probability", precipitation)
                    put("detailed_forecast", detailedForecast(todayForecast))
                    put("observed_at", now.truncatedTo(ChronoUnit.HOURS).toString())
                    put("source", "nws")
                }
                putJsonArray("alerts") { areaOrders.forEach { add(it.getValue("title")) } }
                putJsonArray("notes") {
                    if (siteId.isEmpty()) add("No stream gauge at this location.")
                    if (missing > 0) add("$missing of 3 gauge values missing.")
                }
                put("score_delta_reason", "Base ${location["base_score"]}, -5 per missing gauge value, -10 with an emergency order in effect.")
                putJsonArray("contributing_factors") {
                    if (siteId.isNotEmpty() && missing == 0) add("Current gauge readings")
                    if (todayForecast.getValue("wind_mph").toInt() < 10) add("Light wind")
                }
                putJsonArray("limiting_factors") {
                    if (areaOrders.isNotEmpty()) add("Emergency order in effect")
                    if (missing > 0) add("Missing gauge values")
                    if ((precipitation ?: 0) >= 50) add("Precipitation likely")
                }
                put("confidence_explanation", "Based on ${if (siteId.isEmpty()) 0 else 3 - missing} of 3 gauge values and today's forecast.")
                put(
                    "legal_explanation",
                    if (areaOrders.isEmpty()) "No emergency order in effect for this area."
                    else "In effect: " + areaOrders.joinToString("; ") { it.getValue("title") },
                )
                put("advisory_explanation", "${todayForecast["short_forecast"]} today with a high near ${todayForecast["temperature"]} F.")
                put(
                    "recommended_user_action",
                    if (areaOrders.isEmpty()) "Check the current regulations before fishing."
                    else "Read the emergency order before fishing.",
                )
            }
        })
        val scores = locations.map { (it as JsonObject).getValue("score").toString().toInt() }
        val overallScore = scores.average().roundToInt()
        val confidence = (tables.engineLocations.map { it.getValue("confidence").toDouble() }.average() * 100).roundToInt() / 100.0
        val gaugeAge = gaugeAges.maxOrNull() ?: 0
        val body = buildJsonObject {
            put("schema_version", "1")
            put("engine_version", "stand-in-1")
            put("generated_by", "public-data stand-in")
            put("report_date", today.toString())
            put("generated_at", now.toString())
            put("expires_at", now.plus(6, ChronoUnit.HOURS).toString())
            put("report_status", if (gaugesComplete) "ok" else "degraded")
            put("river", "Kenai River")
            put("overall_score", overallScore)
            put("overall_status", conditionStatus(overallScore))
            put("confidence", confidence)
            put("confidence_band", if (confidence >= 0.75) "high" else if (confidence >= 0.5) "medium" else "low")
            put(
                "summary",
                "Kenai River ${conditionStatus(overallScore)} ($overallScore) across ${scores.size} locations; " +
                    "${ordersInEffect.size} emergency order(s) in effect.",
            )
            put("locations", locations)
            putJsonArray("warnings") {
                ordersInEffect.forEach { order ->
                    addJsonObject {
                        put("source", "adfg")
                        put("severity", "warning")
                        put("user_title", order["title"])
                        put("user_message", order["action"])
                        put("affects_score", true)
                        put("affects_legal_status", true)
                    }
                }
            }
            putJsonArray("source_health") {
                add(sourceHealth("usgs", gaugesComplete, now, gaugeAge, "Gauge readings ${if (gaugesComplete) "complete" else "partly missing"}."))
                add(sourceHealth("adfg", true, now, 0, "${ordersInEffect.size} emergency order(s) in effect."))
                add(sourceHealth("nws", true, now, 0, "Forecast for ${tables.gridPoints.size} grid points."))
            }
            putJsonArray("alerts") {
                upcomingOrders.forEach { order ->
                    addJsonObject {
                        put("title", order["title"])
                        put("severity", "info")
                        put("summary", "Takes effect ${order.date("effective_days_ago", today)}. ${order["action"]}")
                        put("source", "adfg")
                    }
                }
            }
        }
        return StandInResponse(200, "application/json", body.toString())
    }

    private fun sourceHealth(source: String, healthy: Boolean, now: Instant, ageMinutes: Long, message: String): JsonObject =
        buildJsonObject {
            put("source", source)
            put("status", if (healthy) "ok" else "degraded")
            put("severity", if (healthy) "info" else "watch")
            put("user_title", "${source.uppercase()} ${if (healthy) "current" else "degraded"}")
            put("user_message", message)
            put("last_checked_at", now.toString())
            put("last_success_at", now.minus(ageMinutes, ChronoUnit.MINUTES).toString())
            put("freshness_minutes", ageMinutes)
            put("freshness_status", if (ageMinutes <= 120) "current" else "stale")
            put("last_error", JsonNull)
            put("affects_score", !healthy)
            put("affects_legal_status", source == "adfg")
            put("message", message)
        }

    private fun conditionStatus(score: Int): String = when {
        score >= 80 -> "excellent"
        score >= 65 -> "good"
        score >= 45 -> "fair"
        else -> "poor"
    }

    /**
     * Distance is a flat approximation: longitude gaps are shrunk by cos(latitude), so at 60°
     * north a 1° longitude gap weighs like 0.5° of latitude. Real NWS maps a point to the grid
     * cell that contains it, not to the nearest listed point.
     */
    private fun nearestGridPoint(latitude: Double, longitude: Double): Map<String, String> {
        val longitudeScale = cos(Math.toRadians(latitude))
        return tables.gridPoints.minBy { grid ->
            val dLat = grid.getValue("lat").toDouble() - latitude
            val dLon = (grid.getValue("lon").toDouble() - longitude) * longitudeScale
            dLat * dLat + dLon * dLon
        }
    }

    private fun periodsFor(office: String, gridX: String, gridY: String): List<Map<String, String>> =
        tables.forecastPeriods.filter { it["office"] == office && it["grid_x"] == gridX && it["grid_y"] == gridY }

    /**
     * Names come out only as Today, Tonight, a weekday or a weekday followed by Night; real NWS
     * also uses names such as This Afternoon or Overnight, which never appear here.
     */
    private fun periodName(day: LocalDate, today: LocalDate, daytime: Boolean): String {
        val dayName = if (day == today) "Today" else day.dayOfWeek.displayName()
        return when {
            day == today && !daytime -> "Tonight"
            daytime -> dayName
            else -> "$dayName Night"
        }
    }

    private fun DayOfWeek.displayName(): String = getDisplayName(TextStyle.FULL, Locale.US)

    private fun detailedForecast(period: Map<String, String>): String {
        val daytime = period.getValue("is_daytime").toBoolean()
        val chance = period.getValue("precip_percent").takeIf { it.isNotEmpty() }?.let { " Chance of precipitation $it percent." }.orEmpty()
        return "${period["short_forecast"]}, with a ${if (daytime) "high" else "low"} near ${period["temperature"]}. " +
            "${period["wind_direction"]} wind around ${period["wind_mph"]} mph.$chance"
    }

    /**
     * Order dates here are today minus a day count from the table, so released, effective and
     * expiry dates stay the same distance from today on every run instead of being fixed as on
     * real orders; a count of 0 gives today.
     */
    private fun Map<String, String>.date(column: String, today: LocalDate): String =
        adfgDateFormat.format(today.minusDays(getValue(column).toLong()))

    private fun Map<String, String>.orderNumber(today: LocalDate): String {
        val released = today.minusDays(getValue("released_days_ago").toLong())
        return "${getValue("order_number")}-${released.year % 100}"
    }

    private fun Map<String, String>.status(): String = when {
        getValue("expires_in_days").toLong() < 0 -> "Expired"
        getValue("effective_days_ago").toLong() < 0 -> "Upcoming"
        else -> "In effect"
    }

    private fun page(title: String, content: String): StandInResponse =
        StandInResponse(
            200,
            "text/html",
            "<!DOCTYPE html>\n<html><head><title>${html(title)}</title></head>\n<body>\n$content\n</body></html>\n",
        )

    private fun html(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
