/*
 * Runs each public-data client end to end over HTTP against a local server. Before each test,
 * PublicDataEndpoint's origin system property is pointed at that server, and it is cleared
 * afterwards. Each client fetches, and its parser yields typed values plus a list of issues, so
 * the tests check both the parsed data and which rows became issues. Suspend calls run inside
 * runBlocking under Robolectric's runner. The last test redirects the origin to a path that
 * answers 404. Four clients throw their own HTTP exception carrying the status code, while the
 * forecast client returns an empty result with the error as an issue.
 */
package com.galnenix.core.network

import com.galnenix.core.model.FishSpecies
import com.galnenix.core.model.UsgsMeasurementParameter
import com.galnenix.core.model.UsgsReadingFreshness
import com.galnenix.stubs.PublicDataStandIn
import java.time.Instant
import java.time.LocalDate
import java.time.Year
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every client, through its own fetch and parser, against the local stand-in. */
@RunWith(RobolectricTestRunner::class)
class PublicDataClientsTest {
    private lateinit var server: PublicDataStandIn

    @Before
    fun startStandIn() {
        server = PublicDataStandIn.start()
        // The clients read their origin from this property, so it must be set before any fetch.
        System.setProperty(PublicDataEndpoint.originProperty, server.origin)
    }

    @After
    fun stopStandIn() {
        server.stop()
        // Cleared after each test so that later tests do not inherit the local origin.
        System.clearProperty(PublicDataEndpoint.originProperty)
    }

    @Test
    fun soldotnaGaugeReadingsComeBackFresh() = runBlocking {
        val result = HttpUsgsInstantaneousValuesClient().fetch(UsgsInstantaneousValuesRequest.kenaiRiver())

        val soldotna = result.measurements.filter { it.siteId == "15266300" }
        assertEquals(
            setOf(UsgsMeasurementParameter.DISCHARGE, UsgsMeasurementParameter.GAGE_HEIGHT, UsgsMeasurementParameter.WATER_TEMPERATURE),
            soldotna.map { it.parameter }.toSet(),
        )
        // Freshness is judged against the real clock, so the served readings must be timestamped
        // close to now to count as CURRENT.
        assertTrue(soldotna.all { it.value != null && it.freshnessAt(Instant.now()) == UsgsReadingFreshness.CURRENT })
        assertEquals("ft3/s", soldotna.first { it.parameterCode == "00060" }.unit)
        assertTrue(result.issues.isEmpty())
    }

    @Test
    fun usgsNoDataValueBecomesNullValueWithIssue() = runBlocking {
        val result = HttpUsgsInstantaneousValuesClient()
            .fetch(UsgsInstantaneousValuesRequest(siteIds = listOf("15264000"), parameterCodes = listOf("00010")))

        // The no-data value gives a measurement with a null value rather than being dropped. A
        // separate issue keeps the site and the raw text.
        assertNull(result.measurements.single().value)
        val issue = result.issues.single()
        assertEquals("15264000" to "-999999", issue.siteId to issue.rawValue)
    }

    @Test
    fun kenaiSockeyeCountsAreRecentAndCumulative() = runBlocking {
        val result = HttpAdfgFishCountClient().fetch(AdfgFishCountRequest.kenaiLateRunSockeye(Year.now().value))

        val latest = result.observations.maxBy { it.observedDate }
        // The newest count must fall between 0 and 3 days before today, so the served dates are
        // relative to the current date.
        assertTrue(ChronoUnit.DAYS.between(latest.observedDate, LocalDate.now()) in 0..3)
        assertEquals(FishSpecies.SOCKEYE, latest.species)
        val thisSeason = result.observations.filter { it.observedDate.year == latest.observedDate.year }
        // The newest row's cumulativeCount must equal the sum of this season's daily counts, which
        // keeps the running total consistent with the rows.
        assertEquals(thisSeason.sumOf { it.dailyCount }, latest.cumulativeCount)
        assertTrue(result.issues.isEmpty())
    }

    @Test
    fun malformedFishCountRowIsDroppedWithIssue() = runBlocking {
        // The Russian River's newest day has no count yet.
        val result = HttpAdfgFishCountClient()
            .fetch(AdfgFishCountRequest(countLocationId = 52, speciesId = 420, years = listOf(Year.now().value)))

        // The row without a count becomes one issue while the other two rows still parse, so a
        // single bad row does not fail the fetch.
        assertEquals(2, result.observations.size)
        assertEquals(1, result.issues.size)
    }

    @Test
    fun regulationNoticesComeFromListAndDetailPages() = runBlocking {
        val client = HttpAdfgSportFishingRegulationClient()
        val listUrl = HttpAdfgSportFishingRegulationClient.northernKenaiEmergencyOrdersUrl
        // The list URL is passed along so relative links on the page can be resolved against it.
        val orders = AdfgEmergencyOrderParser.parseList(client.fetchNorthernKenaiEmergencyOrderList(), listUrl)

        val order = orders.single { it.id == "1501" }
        // The relative link keeps the page's /sf/EONR/ path.
        assertEquals("https://www.adfg.alaska.gov/sf/EONR/index.cfm?ADFG=main.displayEONR&NRID=1501", order.detailUrl)
        assertEquals("In effect", order.statusLabel)
        val notice = AdfgEmergencyOrderParser.parseDetail(client.fetchEmergencyOrderDetail(order.detailUrl), order.detailUrl, Instant.now())
        // The notice's effectiveFrom must match the effective date on the list page, which ties
        // the list parser and the detail parser together.
        assertEquals(order.effectiveDate, notice.effectiveFrom)
        // Only the id's prefix is fixed, and effectiveUntil must lie after today, so the order is
        // still in force.
        assertTrue(notice.id.startsWith("eo-2-ks-1-31-") && notice.effectiveUntil!! > LocalDate.now())
        assertTrue(notice.summary.startsWith("King salmon of any size"))

        val annual = AdfgAnnualRegulationReferenceParser.parse(
            client.fetchAnnualRegulationReference(),
            HttpAdfgSportFishingRegulationClient.annualRegulationReferenceUrl,
            Instant.now(),
        )
        assertTrue(annual.sourceUrl.endsWith("/northern-kenai.pdf"))
    }

    @Test
    fun forecastGivesFiveDaysFromTheGridPointTheNwsNames() = runBlocking {
        val result = HttpNwsWeatherForecastClient().fetchDefaultKenaiForecast()

        assertTrue(result.issues.isEmpty())
        // The source URL is the gridpoint forecast that was actually read, not the first address
        // requested.
        assertTrue(result.sourceUrl!!.startsWith("https://api.weather.gov/gridpoints/AFC/"))
        assertTrue(result.days.size >= 5)
        assertEquals("Today", result.days.first().dayLabel)
        // Each label holds two signed whole-number Fahrenheit values separated by a slash.
        assertTrue(result.days.all { it.temperatureLabel.matches(Regex("""-?\d+°F / -?\d+°F""")) })
    }

    @Test
    fun engineReportParses() = runBlocking {
        // Although this URL names another host, the request reaches the local server, because the
        // origin property redirects it; the 404 test below relies on the same redirect.
        val json = HttpEngineReportClient("https://condition-engine.example/kenai-condition-engine/v1/latest.json")
            .latestReportJson()

        val report = EngineReportParser.parse(json)
        assertEquals(6, report.locations.size)
        // A location's discharge is looked up by its id, and 2310.0 is the value the server
        // returns for soldotna.
        assertEquals(2310.0, report.locations.single { it.id == "soldotna" }.water.dischargeCfs)
        assertTrue(report.expiresAt > Instant.now())
    }

    @Test
    fun missingPageBecomesEachClientsTypedFailure() = runBlocking {
        // Prefixing the path with /gone sends every request to a path the server answers with 404.
        System.setProperty(PublicDataEndpoint.originProperty, "${server.origin}/gone")

        // runCatching holds on to the thrown exception, so its type and status code can be checked
        // after the call.
        val usgs = runCatching { HttpUsgsInstantaneousValuesClient().fetch(UsgsInstantaneousValuesRequest.kenaiRiver()) }
        assertEquals(404, (usgs.exceptionOrNull() as UsgsHttpException).statusCode)
        val counts = runCatching { HttpAdfgFishCountClient().fetch(AdfgFishCountRequest.kenaiLateRunSockeye(2025)) }
        assertEquals(404, (counts.exceptionOrNull() as AdfgHttpException).statusCode)
        val regulations = runCatching { HttpAdfgSportFishingRegulationClient().fetchAnnualRegulationReference() }
        assertEquals(404, (regulations.exceptionOrNull() as AdfgRegulationHttpException).statusCode)
        val engine = runCatching { HttpEngineReportClient("https://condition-engine.example/v1/latest.json").latestReportJson() }
        assertEquals(404, (engine.exceptionOrNull() as EngineReportHttpException).statusCode)

        // The forecast client does not throw. It returns no days and exactly one issue whose text
        // contains the status code.
        val forecast = HttpNwsWeatherForecastClient().fetchDefaultKenaiForecast()
        assertTrue(forecast.days.isEmpty())
        assertTrue(forecast.issues.single().contains("404"))
    }
}
