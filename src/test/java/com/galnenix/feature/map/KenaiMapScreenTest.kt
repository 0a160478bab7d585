/*
 * Drives KenaiMapScreen in a Robolectric activity with three fixed access points and a small
 * engine report, then checks what a user sees and what the callbacks receive. Test state lives in
 * mutableStateOf fields read inside setContent, so changing focusedAccessPointId or screenShown
 * recomposes the screen. Plain lists and a counter record the callback calls. Setup clears the
 * field-preferences DataStore, composes the screen and waits until stored state is restored, and
 * reopenScreen removes and re-adds the screen to test what persists. Map interaction goes through
 * the real MapView, projecting a LatLng to pixels and dispatching touches, while panel content is
 * found by test tag and text.
 */
package com.galnenix.feature.map

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.model.EngineConditionStatus
import com.galnenix.core.model.EngineConfidenceBand
import com.galnenix.core.model.EngineReportStatus
import com.galnenix.core.model.EngineWaterCondition
import com.galnenix.core.model.EngineWaterDataStatus
import com.galnenix.core.model.EngineWeatherCondition
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition
import com.galnenix.core.model.FishingQualityScorer
import com.galnenix.core.model.KenaiLocation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class KenaiMapScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>()

    /**
     * tap() aims at these coordinates. Only AP011 has a plus code, which the share and copy checks
     * rely on.
     */
    private val locations = listOf(
        accessLocation("AP011", "Centennial Park", 60.49, -151.10, plusCode = "9V6QF4Q2+22"),
        accessLocation("AP018", "Bing's Landing", 60.49, -151.00),
        accessLocation("AP026", "Cooper Landing Launch", 60.46, -151.05),
    )
    private val accessPoints = locations.map { it.toRiverLocation() }
    /**
     * A fixed clock makes the report's expiry exactly 86,400 seconds, or one day, after
     * generatedAt, independent of the real date.
     */
    private val now = Instant.parse("2026-06-01T12:00:00Z")
    private val report = FishingIntelligenceReport(
        schemaVersion = "1", engineVersion = "1", generatedBy = "test", reportDate = LocalDate.of(2026, 6, 1),
        generatedAt = now, expiresAt = now.plusSeconds(86_400), reportStatus = EngineReportStatus.OK, river = "Kenai River",
        overallScore = 70, overallStatus = EngineConditionStatus.GOOD, confidence = 0.8, confidenceBand = EngineConfidenceBand.HIGH,
        summary = "Kenai conditions are good.",
        locations = listOf(
            condition("soldotna", EngineConditionStatus.CLOSED, 20, alerts = listOf("Emergency order closure below the bridge")),
            condition("middle_kenai_skilak_outlet", EngineConditionStatus.GOOD, 78),
        ),
        warnings = emptyList(), sourceHealth = emptyList(),
    )
    // Rated the way the app rates them, from the engine report.
    private val ratings = accessPoints.associate { it.id to FishingQualityScorer.ratingForAccessPoint(it.id, report) }

    /**
     * Read inside setContent, so assigning a value recomposes the screen with a focus request.
     */
    private val focusedAccessPointId = mutableStateOf<String?>(null)
    private val screenShown = mutableStateOf(true)
    private val selectedSpots = mutableListOf<String>()
    private val toggledWatches = mutableListOf<String>()
    /**
     * Counts the focus-consumed callbacks, to show that a focus request is applied only once.
     */
    private var focusConsumedCount = 0

    @Before
    fun setUp() {
        // The store's delegate is one instance for the whole test run, so each test starts empty.
        runBlocking { composeRule.activity.kenaiMapFieldPreferencesDataStore.edit { it.clear() } }
        composeRule.setContent {
            // Turning screenShown off removes the whole screen and discards its in-memory state,
            // so only persisted state survives a reopen.
            if (screenShown.value) {
                KenaiMapScreen(
                    accessPoints = accessPoints,
                    accessPointsForMap = locations,
                    fishMentionLocationsForMap = emptyList(),
                    nearbyBusinessLocationsForMap = emptyList(),
                    fishingQualityRatingsByAccessPointId = ratings,
                    etlFishingIntelligenceReport = report,
                    etlFishingIntelligenceStatus = FieldDataStatus.LIVE,
                    accessPointGeoJson = null,
                    fishingSpotGeoJson = null,
                    nearbyBusinessGeoJson = null,
                    userLocation = null,
                    locationPermissionStatus = LocationPermissionStatus.NotRequested,
                    watchedAccessPointIds = emptySet(),
                    focusedAccessPointId = focusedAccessPointId.value,
                    onMapFishingIntelligenceChanged = {},
                    onFishingIntelligenceFocusConsumed = { focusConsumedCount++ },
                    onFishingSpotSelected = { selectedSpots += it },
                    onRequestLocationPermission = {},
                    onToggleWatchAccessPoint = { toggledWatches += it },
                    selectedAccessPlanningContextFor = { accessPointId ->
                        EngineSelectedAccessPlanningContextMapper.from(accessPointId, report) ?: SelectedAccessPlanningContext.default
                    },
                )
            }
        }
        awaitFieldStateRestored()
    }

    @Test
    fun mapHoldsEveryAccessPointWithItsQualityColourAndATapOnAMarkerSelectsIt() {
        val map = map()
        // runOnIdle lets composition and map updates settle before the access-point source's
        // features are read.
        val features = composeRule.runOnIdle {
            map.style!!.getSourceAs<GeoJsonSource>(MapLayerIds.accessPointSource)!!.querySourceFeatures(null)
        }
        // For every access point, the feature's glow colour must equal the hex for its rating's
        // colour key.
        assertEquals(
            accessPoints.associate { it.id to FishingQualityMapColors.hexFor(ratings.getValue(it.id).colorKey) },
            features.associate { it.getStringProperty("id") to it.getStringProperty("fishing_quality_glow_color") },
        )

        // A tap at a point away from all three markers selects nothing and leaves the welcome
        // window in place.
        tap(map, LatLng(60.53, -151.20))
        assertEquals(emptyList<String>(), selectedSpots)
        composeRule.onNodeWithTag(KenaiMapTestTags.welcomeWindow).assertExists()

        // Tapping at AP018's exact coordinate selects it and reports it once through
        // onFishingSpotSelected.
        tap(map, LatLng(60.49, -151.00))
        assertEquals(listOf("AP018"), selectedSpots)
        val rating = ratings.getValue("AP018")
        inPanel(KenaiMapTestTags.statusPanel, "Bing's Landing").assertExists()
        inPanel(KenaiMapTestTags.statusPanel, EngineSelectedAccessPlanningContextMapper.from("AP018", report)!!.badgeLabel).assertExists()
        // The preview shows the grade label, a middle dot and the score out of 100.
        inPanel(KenaiMapTestTags.previewCard, "${rating.grade.displayLabel()} · ${rating.score}/100").assertExists()
        inPanel(KenaiMapTestTags.previewCard, "Water Temp").assertExists()
        composeRule.runOnIdle {
            val selected = map.style!!.getSourceAs<GeoJsonSource>(MapLayerIds.selectedAccessPointSource)!!.querySourceFeatures(null)
            assertEquals(listOf("AP018"), selected.map { it.getStringProperty("id") })
            // Selection also places the point in its own source and sets the camera to exactly the
            // selected-access zoom, with a tolerance of 0.0.
            assertEquals(KenaiMapDefaults.selectedAccessZoom, map.cameraPosition.zoom, 0.0)
        }
    }

    @Test
    fun focusedAccessPointIsSelectedOnceAndClearedSelectionStaysCleared() {
        // Setting the focus id selects the point without a tap, and the consumed callback fires
        // once.
        focusedAccessPointId.value = "AP018"
        inPanel(KenaiMapTestTags.statusPanel, "Bing's Landing").assertExists()
        assertEquals(1, focusConsumedCount)

        click(KenaiMapTestTags.statusPanel, "Clear")
        // The caller still holds the same request; it is not applied a second time.
        composeRule.onNodeWithTag(KenaiMapTestTags.statusPanel).assertDoesNotExist()
        assertEquals(1, focusConsumedCount)
    }

    @Test
    fun watchAndDetailSheetActionsReachTheirTargets() {
        // AP011 is focused because it is the only point with a plus code.
        focusedAccessPointId.value = "AP011"
        click(KenaiMapTestTags.statusPanel, "Watch")
        assertEquals(listOf("AP011"), toggledWatches)

        click(KenaiMapTestTags.previewCard, "Details")
        click(KenaiMapTestTags.detailSheet, "More")
        click(KenaiMapTestTags.detailSheet, "Full Details")
        // The coordinates show only after Details, More and Full Details, and -151.10 is displayed
        // without a trailing zero.
        inPanel(KenaiMapTestTags.detailSheet, "60.49, -151.1").assertExists()

        val activity = shadowOf(composeRule.activity)
        click(KenaiMapTestTags.detailSheet, "Directions")
        // The shadow activity records started intents, so Directions can be checked without
        // launching a map app.
        val directions = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // A geo URI centred on the point, with the same coordinates repeated as the query.
        assertEquals("geo:60.49,-151.1?q=60.49,-151.1", directions.dataString)

        click(KenaiMapTestTags.detailSheet, "Share")
        // Share goes through a chooser, so the ACTION_SEND intent is read from EXTRA_INTENT. The
        // untyped getParcelableExtra is deprecated, which is why the warning is suppressed.
        @Suppress("DEPRECATION")
        val shared = activity.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Plus Code: 9V6QF4Q2+22"))

        click(KenaiMapTestTags.detailSheet, "Copy Plus Code")
        val clipboard = composeRule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy writes the plus code alone as the first clip item.
        assertEquals("9V6QF4Q2+22", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun conditionsPanelShowsTheEngineStatusAndTheAdvisoryExplanationOpens() {
        focusedAccessPointId.value = "AP011"
        // Both texts come from soldotna's CLOSED status and its closure alert.
        inPanel(KenaiMapTestTags.conditionsPanel, "Closed").assertExists()
        inPanel(KenaiMapTestTags.conditionsPanel, "Closure active").assertExists()

        click(KenaiMapTestTags.conditionsPanel, "Why?")
        inPanel(KenaiMapTestTags.advisoryExplanation, "Emergency Order / Closure").assertExists()
    }

    @Test
    fun welcomeWindowClosedWithDontShowAgainStaysClosedOnTheNextVisit() {
        // Closing without the toggle hides the window for this visit only, so it appears again
        // after reopening.
        click(KenaiMapTestTags.welcomeWindow, "Close")
        composeRule.onNodeWithTag(KenaiMapTestTags.welcomeWindow).assertDoesNotExist()
        reopenScreen()
        composeRule.onNodeWithTag(KenaiMapTestTags.welcomeWindow).assertExists()

        // The one toggleable node inside the welcome window is the don't-show-again control.
        click(composeRule.onNode(hasAnyAncestor(hasTestTag(KenaiMapTestTags.welcomeWindow)) and isToggleable()))
        click(KenaiMapTestTags.welcomeWindow, "Close")
        reopenScreen()
        // With the toggle set before closing, the choice is stored and the window stays hidden
        // after reopening.
        composeRule.onNodeWithTag(KenaiMapTestTags.welcomeWindow).assertDoesNotExist()
    }

    @Test
    fun selectedAccessPointComesBackWhenTheMapIsReopened() {
        // These are AP026's coordinates, so the tap selects Cooper Landing Launch.
        tap(map(), LatLng(60.46, -151.05))
        inPanel(KenaiMapTestTags.statusPanel, "Cooper Landing Launch").assertExists()
        val store = composeRule.activity.kenaiMapFieldPreferencesDataStore
        // Waits until the selection is written to the DataStore, so that reopening does not race
        // the save.
        composeRule.waitUntil(5_000) {
            runBlocking { store.data.first()[KenaiMapFieldPreferenceKeys.selectedAccessPointId] } == "AP026"
        }
        reopenScreen()
        inPanel(KenaiMapTestTags.statusPanel, "Cooper Landing Launch").assertExists()
    }

    private fun reopenScreen() {
        // waitForIdle between the two flips ensures the screen actually leaves composition before
        // it comes back.
        screenShown.value = false
        composeRule.waitForIdle()
        screenShown.value = true
        awaitFieldStateRestored()
    }

    // The panels appear once the stored field state has been read.
    private fun awaitFieldStateRestored() {
        // The Legend text is the sign that the panels are drawn, with a five-second limit.
        composeRule.waitUntil(5_000) {
            composeRule.onAllNodes(hasText("Legend")).fetchSemanticsNodes().isNotEmpty()
        }
    }

    // The first match: a panel may show a name both as its title and as a badge.
    private fun inPanel(tag: String, text: String): SemanticsNodeInteraction =
        composeRule.onAllNodes(hasText(text) and hasAnyAncestor(hasTestTag(tag)), useUnmergedTree = true).onFirst()

    // The panel is scrolled into view first, then the node within it.
    private fun click(tag: String, text: String) {
        composeRule.onNodeWithTag(tag).performScrollTo()
        click(inPanel(tag, text))
    }

    private fun click(node: SemanticsNodeInteraction) {
        // Scrolls the node into view before clicking, then waits for idle so later assertions see
        // the result.
        node.performScrollTo().performClick()
        composeRule.waitForIdle()
    }

    private fun map(): MapLibreMap {
        var map: MapLibreMap? = null
        // map!! needs the getMapAsync callback to have run before runOnIdle returns, which holds
        // once the map has loaded.
        composeRule.runOnIdle { findMapView(composeRule.activity.window.decorView)!!.getMapAsync { map = it } }
        return map!!
    }

    // Touches the map view itself, as a finger would, at the marker's place on screen.
    private fun tap(map: MapLibreMap, position: LatLng) {
        composeRule.runOnIdle {
            val mapView = findMapView(composeRule.activity.window.decorView)!!
            // The projection converts the LatLng to view pixels, so the tap lands wherever the
            // current camera places the marker.
            val point = map.projection.toScreenLocation(position)
            val time = SystemClock.uptimeMillis()
            // A down and an up 40 ms apart at the same pixel read as a single tap.
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0))
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, point.x, point.y, 0))
        }
        composeRule.waitForIdle()
    }

    /**
     * Depth-first search of the view tree that returns the first MapView found, or null.
     */
    private fun findMapView(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMapView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Builds an access-point KenaiLocation whose plusCode is null unless one is given.
     */
    private fun accessLocation(id: String, name: String, latitude: Double, longitude: Double, plusCode: String? = null) = KenaiLocation(
        id = id, name = name, latitude = latitude, longitude = longitude, plusCode = plusCode, category = "Access",
        layer = "access_point", icon = "dock", confidence = "High", source = "ADF&G", notes = null,
        accessType = "Boat launch", facilities = "Parking",
    )

    /**
     * Every location gets the same water reading timed at now, so only status, score and alerts
     * differ between them.
     */
    private fun condition(id: String, status: EngineConditionStatus, score: Int, alerts: List<String> = emptyList()) = FishingLocationCondition(
        id = id, name = id, segment = id, latitude = null, longitude = null, fishingContext = "", conditionScore = score,
        status = status, score = score, confidence = 0.8,
        water = EngineWaterCondition(null, null, 4200.0, 12.5, 9.0, 48.2, "steady", 60, now, "USGS", EngineWaterDataStatus.OK, null),
        weather = EngineWeatherCondition(null, null, null, null, null, null, null, null, null),
        alerts = alerts, notes = emptyList(), scoreDeltaReason = "", contributingFactors = emptyList(),
        limitingFactors = emptyList(), confidenceExplanation = "", legalExplanation = "", recommendedUserAction = "",
    )
}
