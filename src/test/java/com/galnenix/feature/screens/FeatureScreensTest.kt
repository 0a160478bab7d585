/*
 * Renders the conditions, regulations, settings and locations routes under Robolectric with the
 * Compose test rule. Before each test a PublicDataStandIn server starts and its origin is written
 * to PublicDataEndpoint's system property, so the HTTP clients and repositories the tests build
 * send their requests to it. Setting `down` makes those requests fail, which drives the error,
 * retry and cached-fallback paths. Screen loads run asynchronously and are awaited by polling the
 * semantics tree for text; direct ConditionsStateHolder.load calls run inside runBlocking.
 */
package com.galnenix.feature.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.galnenix.core.data.DefaultFishCountRepository
import com.galnenix.core.data.DefaultUsgsGaugeRepository
import com.galnenix.core.data.DefaultWeatherForecastRepository
import com.galnenix.core.data.LiveAdfgRegulationRepository
import com.galnenix.core.model.kenaiRiverSeedLocations
import com.galnenix.core.network.HttpAdfgFishCountClient
import com.galnenix.core.network.HttpAdfgSportFishingRegulationClient
import com.galnenix.core.network.HttpNwsWeatherForecastClient
import com.galnenix.core.network.HttpUsgsInstantaneousValuesClient
import com.galnenix.core.network.PublicDataEndpoint
import com.galnenix.feature.conditions.ConditionsRoute
import com.galnenix.feature.conditions.ConditionsStateHolder
import com.galnenix.feature.conditions.ConditionsUiState
import com.galnenix.feature.conditions.FishCountCardStatus
import com.galnenix.feature.conditions.UsgsConditionCard
import com.galnenix.feature.conditions.UsgsConditionCardSamples
import com.galnenix.feature.conditions.UsgsConditionCardStatus
import com.galnenix.feature.locations.LocationsRoute
import com.galnenix.feature.regulations.RegulationsRoute
import com.galnenix.feature.settings.SettingsRoute
import com.galnenix.stubs.PublicDataStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The four tab routes, each fed by the project's own state holder or repositories, which read the
 * public-data stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class FeatureScreensTest {
    @get:Rule
    val composeRule = createComposeRule()

    private lateinit var server: PublicDataStandIn

    @Before
    fun startStandIn() {
        server = PublicDataStandIn.start()
        // The property is global to the JVM, so it is set here before any request is made and
        // cleared again in @After.
        System.setProperty(PublicDataEndpoint.originProperty, server.origin)
    }

    @After
    fun stopStandIn() {
        // Stopping the server and clearing the property keeps one test's server from carrying over
        // into the next test.
        server.stop()
        System.clearProperty(PublicDataEndpoint.originProperty)
    }

    /**
     * Polls the semantics tree until a node with the text exists and fails after 20 seconds;
     * `substring` allows a partial match.
     */
    private fun waitForText(text: String, substring: Boolean = false) {
        composeRule.waitUntil(timeoutMillis = 20_000) {
            composeRule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun conditionsShowsErrorThenRetryLoadsGaugeFishCountAndForecast() {
        // The server fails before composition starts, so the first load ends in the error state.
        server.down = true
        val stateHolder = ConditionsStateHolder(
            repository = DefaultUsgsGaugeRepository(HttpUsgsInstantaneousValuesClient()),
            fishCountRepository = DefaultFishCountRepository(HttpAdfgFishCountClient()),
            regulationRepository = LiveAdfgRegulationRepository(HttpAdfgSportFishingRegulationClient()),
            weatherForecastRepository = DefaultWeatherForecastRepository(HttpNwsWeatherForecastClient()),
        )
        composeRule.setContent { ConditionsRoute(stateHolder = stateHolder) }

        waitForText("Water conditions unavailable")
        // The server is brought back before Retry is clicked, so the second load succeeds.
        server.down = false
        composeRule.onNodeWithText("Retry").performScrollTo().performClick()

        // Waiting for the site title confirms the retry load has finished before any values are
        // asserted.
        waitForText("KENAI R AT SOLDOTNA AK (15266300)")
        // The dashboard's tiles and the USGS card both show the stand-in's discharge and water temp.
        composeRule.onAllNodesWithText("2,310 cfs").assertCountEquals(2)
        composeRule.onAllNodesWithText("35.2 F").assertCountEquals(2)
        composeRule.onNodeWithText("Sockeye count").assertExists()
        composeRule.onAllNodesWithText("4,460 daily").assertCountEquals(2)
        composeRule.onNodeWithText("28,845 cumulative").assertExists()
        // Exactly five nodes contain the "°F / " fragment, which shows the forecast loaded rather
        // than its unavailable fallback.
        composeRule.onAllNodes(hasText("°F / ", substring = true)).assertCountEquals(5)
        composeRule.onNodeWithText("Forecast unavailable").assertDoesNotExist()
        composeRule.onAllNodesWithText("Emergency order").assertCountEquals(2)
    }

    @Test
    fun conditionsKeepsTheLastGaugeReadingWhenARefreshFails() = runBlocking {
        // The regulation and weather repositories are left out, so only the gauge and fish-count
        // loads are exercised.
        val stateHolder = ConditionsStateHolder(
            repository = DefaultUsgsGaugeRepository(HttpUsgsInstantaneousValuesClient()),
            fishCountRepository = DefaultFishCountRepository(HttpAdfgFishCountClient()),
        )
        // load is called directly without rendering, and the cast fails the test if the state is
        // anything other than Ready.
        val first = stateHolder.load() as ConditionsUiState.Ready
        assertEquals(UsgsConditionCardStatus.FRESH, first.card.status)
        assertEquals(null, first.notice)

        // This second load fails on the network, so the flow value asserted next must come from
        // the first, kept reading.
        server.down = true
        val second = stateHolder.load() as ConditionsUiState.Ready
        assertEquals("2,310 cfs", second.card.flow.displayText)
        assertEquals("Showing the last USGS reading because refresh failed.", second.notice)
        assertEquals("Saved river data", second.sourceSummary.title)
        // The fish counts fall back to their cached copy too, flagged as a data issue.
        assertEquals(FishCountCardStatus.DATA_ISSUE, second.fishCountCard.status)
        assertEquals("4,460 daily", second.fishCountCard.primaryCount)
    }

    @Test
    fun usgsCardRetryButtonIsLabelledAndCallsBack() {
        var retries = 0
        // Uses the unavailable sample because that card shows a Retry button.
        composeRule.setContent { UsgsConditionCard(UsgsConditionCardSamples.unavailable, onRetry = { retries++ }) }

        // The card is taller than the test window, so the click goes through the semantics action.
        composeRule.onNodeWithText("Retry").performSemanticsAction(SemanticsActions.OnClick)
        // One click must produce exactly one callback.
        assertEquals(1, retries)
    }

    @Test
    fun regulationsShowsTheStandInEmergencyOrderWithOfficialLinks() {
        // The route is built with its defaults and fetches from the local server; waitForText
        // covers the load time.
        composeRule.setContent { RegulationsRoute() }

        waitForText("Live ADF&G context")
        composeRule.onNodeWithText("Russian River sockeye bag limit increased").assertExists()
        composeRule.onNodeWithText("Open selected official notice").assertExists()
        composeRule.onNodeWithText("Open official emergency orders").assertExists()
    }

    @Test
    fun settingsShowsReadinessGroupsAndItems() {
        composeRule.setContent { SettingsRoute() }

        composeRule.onNodeWithText("Production readiness status").assertExists()
        // Exactly five items carry the out-of-scope label.
        composeRule.onAllNodesWithText("Not in this production scope").assertCountEquals(5)
        composeRule.onNodeWithText("Offline maps").assertExists()
        composeRule.onNodeWithText("Kenai Pulse Pro readiness").assertExists()
    }

    @Test
    fun watchlistShowsWatchedAccessAndActionsReportItsId() {
        // Index 1 requires at least two seed locations, and the watched location is not the first
        // one in the list.
        val watched = kenaiRiverSeedLocations[1]
        val calls = mutableListOf<String>()
        composeRule.setContent {
            LocationsRoute(
                accessPoints = kenaiRiverSeedLocations,
                watchedAccessPointIds = setOf(watched.id),
                onViewOnMap = { calls += "map:$it" },
                onCheckConditions = { calls += "conditions:$it" },
                onRemoveWatch = { calls += "remove:$it" },
                onPrepareOfflineCard = { calls += "save:${it.accessPointId}" },
                onDeleteOfflineCard = { calls += "delete:$it" },
                onSetAlertPreferenceEnabled = { id, enabled -> calls += "alert:$id:$enabled" },
                onSetAlertTriggerEnabled = { id, trigger, enabled -> calls += "trigger:$id:$trigger:$enabled" },
            )
        }

        composeRule.onNodeWithText("Watched access points").assertExists()
        // Exactly two nodes show the watched location's name.
        composeRule.onAllNodesWithText(watched.name).assertCountEquals(2)
        composeRule.onNodeWithText("Check official regulations before fishing").assertExists()
        // Each button is scrolled into view before the click, and the click order fixes the order
        // of the call list checked below.
        listOf("View map", "Check river conditions", "Save offline card", "Remove watch").forEach { label ->
            composeRule.onNodeWithText(label).performScrollTo().performClick()
        }
        // Only the four clicked actions report; none of the alert, trigger or delete callbacks
        // fire, and save reports the offline card's accessPointId.
        assertEquals(
            listOf("map:${watched.id}", "conditions:${watched.id}", "save:${watched.id}", "remove:${watched.id}"),
            calls,
        )
    }
}
