/*
 * Drives MainActivity under Robolectric through the Compose test rule, with PublicDataStandIn's
 * origin in the galnenix.publicData.origin system property. setUp starts that server, sets up a
 * test WorkManager and empties the stores. Each test then launches, gets past the splash with
 * passSplash, and acts through tap, which clicks and then settles. Data is seeded before launch
 * through watch. Checks read either the semantics tree or the repositories of a fresh
 * GalneNixDependencies. tearDown closes the scenario, stops the server and clears the property, so
 * every test starts from the same state.
 */
package com.galnenix

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.PointF
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.galnenix.core.data.KenaiLocationAssetReader
import com.galnenix.feature.map.KenaiMapTestTags
import com.galnenix.feature.map.kenaiMapFieldPreferencesDataStore
import com.galnenix.stubs.PublicDataStandIn
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app as it starts from MainActivity, against the public-data stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalneNixAppShellTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Read through a getter, so each use asks ApplicationProvider again instead of keeping an
     * earlier value.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: PublicDataStandIn
    /**
     * Stays null until launch(), so a test that never launches leaves nothing for tearDown to
     * close.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun setUp() {
        // The property is set before any launch, so it is already in place when MainActivity
        // starts.
        server = PublicDataStandIn.start()
        System.setProperty("galnenix.publicData.origin", server.origin)
        // Initialized before the activity exists, so WorkManager is ready from the first frame.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // The stores are process-wide, so watches, alert preferences, trip cards and the map's
        // field state left by an earlier test in this JVM are cleared first.
        val dependencies = GalneNixDependencies(context)
        // runBlocking makes every clear finish before the test body runs.
        runBlocking {
            context.kenaiMapFieldPreferencesDataStore.edit { it.clear() }
            // The watched ids are read once through first(), and each one is then unwatched in
            // turn.
            dependencies.watchedAccessRepository.observeWatchedAccessIds().first().forEach {
                dependencies.watchedAccessRepository.setWatched(it, false)
            }
            // Alert preferences and trip cards are maps keyed by access point id, so only their
            // keys are needed to remove them.
            dependencies.proAlertPreferencesRepository.observePreferences().first().keys.forEach {
                dependencies.proAlertPreferencesRepository.clearPreference(it)
            }
            dependencies.offlineTripCardRepository.observeSnapshots().first().keys.forEach {
                dependencies.offlineTripCardRepository.delete(it)
            }
        }
    }

    @After
    fun tearDown() {
        // The scenario is closed before the server stops, so the app is not left talking to a
        // stopped server.
        scenario?.close()
        server.stop()
        System.clearProperty("galnenix.publicData.origin")
    }

    @Test
    fun splashGivesWayToTheMap() {
        // The subtitle is checked before any clock moves, so this asserts that the splash is the
        // first thing shown.
        launch()
        composeRule.onNodeWithText(GalneNixStartupState.subtitle).assertExists()
        passSplash()
        composeRule.onNodeWithText(GalneNixStartupState.subtitle).assertDoesNotExist()
        composeRule.onNodeWithTag(KenaiMapTestTags.mapView).assertExists()
        // The Map tab is selected with no tap, which makes Map the start tab.
        composeRule.onNode(tab("Map")).assertIsSelected()
    }

    @Test
    fun eachTabOpensItsScreen() {
        launch()
        passSplash()
        listOf(
            "Pulse" to "Current fishing outlook and source checks.",
            "Access" to "Access watchlist",
            "Rules" to "Official ADF&G links for legal status.",
            "Settings" to "Production readiness status",
        ).forEach { (tabLabel, screenText) ->
            composeRule.onNode(tab(tabLabel)).tap()
            // Each screen is identified by a fixed text of its own. Ending on Map checks that
            // going back brings the map view back.
            composeRule.onNode(tab(tabLabel)).assertIsSelected()
            composeRule.onNodeWithText(screenText).assertExists()
        }
        composeRule.onNode(tab("Map")).tap()
        composeRule.onNodeWithTag(KenaiMapTestTags.mapView).assertExists()
    }

    @Test
    fun viewOnMapFromWatchlistOpensTheMapWithItSelected() {
        // The watch is written before launch, so the watchlist already holds Soldotna Creek Park
        // when the Access tab opens.
        watch("soldotna-creek-park")
        launch()
        passSplash()
        composeRule.onNode(tab("Access")).tap()
        // The button is scrolled into view before the tap, as it may sit below the visible part of
        // the list.
        composeRule.onNodeWithText("View map").performScrollTo().tap()
        composeRule.onNode(tab("Map")).assertIsSelected()
        composeRule.onNodeWithTag(KenaiMapTestTags.statusPanel)
            .assert(hasAnyDescendant(hasText("Soldotna Creek Park", substring = true)))
    }

    @Test
    fun checkConditionsOpensConditionsForIt() {
        watch("soldotna-creek-park")
        launch()
        passSplash()
        composeRule.onNode(tab("Access")).tap()
        composeRule.onNodeWithText("Check river conditions").performScrollTo().tap()
        composeRule.onNode(tab("Pulse")).assertIsSelected()
        // Once loaded, the outlook is headed by the selected access point instead of "Kenai River".
        waitUntilShown("Fishing outlook")
        composeRule.onNodeWithText("Kenai River", useUnmergedTree = true).assertDoesNotExist()
        // onFirst is used because the name can appear in several nodes of the unmerged tree.
        composeRule.onAllNodes(hasText("Soldotna Creek Park"), useUnmergedTree = true).onFirst().assertExists()
    }

    @Test
    fun watchingFromTheMapPutsItOnTheWatchlist() {
        launch()
        passSplash()
        // The name comes back from tapAccessPointOnMap, so the test follows whichever point the
        // projection placed in the open area.
        val accessName = tapAccessPointOnMap()
        composeRule.onNodeWithTag(KenaiMapTestTags.statusPanel).assert(hasAnyDescendant(hasText(accessName, substring = true)))
        composeRule.onNodeWithText("Watch").tap()
        // Waiting for the watched state before switching tabs lets the watch be stored before the
        // Access list is read.
        waitUntilShown("Watching")
        composeRule.onNode(tab("Access")).tap()
        waitUntilShown(accessName)
        composeRule.onNodeWithText("No watched access points").assertDoesNotExist()
    }

    @Test
    fun removingAWatchClearsItsAlertPreferenceAndTripCard() {
        // Swiftwater Park is the only watch, so the list holds one item and its toggles are the
        // first ones found.
        watch("swiftwater-park")
        launch()
        passSplash()
        composeRule.onNode(tab("Access")).tap()
        // The item's first checkbox is its "Local alert evaluation" toggle.
        composeRule.onAllNodes(isToggleable())[0].performScrollTo().tap()
        composeRule.onNodeWithText("Save offline card").performScrollTo().tap()
        waitUntilShown("Delete offline card")
        // A second GalneNixDependencies reads the stores the app wrote to, so an enabled
        // preference confirms that the toggle tap reached the repository.
        val dependencies = GalneNixDependencies(context)
        runBlocking {
            assertTrue(dependencies.proAlertPreferencesRepository.observePreferences().first().getValue("swiftwater-park").enabled)
        }
        // Removing the watch must also drop the alert preference and the offline card. The three
        // checks below confirm this once the empty-watchlist text appears.
        composeRule.onNodeWithText("Remove watch").performScrollTo().tap()
        waitUntilShown("No watched access points")
        runBlocking {
            assertFalse("swiftwater-park" in dependencies.watchedAccessRepository.observeWatchedAccessIds().first())
            assertFalse("swiftwater-park" in dependencies.proAlertPreferencesRepository.observePreferences().first())
            assertFalse("swiftwater-park" in dependencies.offlineTripCardRepository.observeSnapshots().first())
        }
    }

    @Test
    fun grantingLocationPermissionShowsTheDistanceOnTheMapPanel() {
        launch()
        passSplash()
        // Permissions are granted after the splash but before the tap, so the "Use my location"
        // button is still on screen.
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        val locationManager = context.getSystemService(LocationManager::class.java)
        // The fix is pushed to the shadow LocationManager before the app asks for a location.
        shadowOf(locationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 60.4878
                longitude = -151.0583
                time = System.currentTimeMillis()
            }
        )
        // The system answers at once since both permissions are already granted.
        composeRule.onNodeWithText("Use my location").tap()
        // The button going away shows that the grant was taken. The distance line appears only
        // after an access point is selected.
        composeRule.onNodeWithText("Use my location").assertDoesNotExist()
        tapAccessPointOnMap()
        waitUntilShown("from you", substring = true)
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    // The splash hides on a Compose delay; both clocks move past it.
    private fun passSplash() {
        composeRule.mainClock.advanceTimeBy(GalneNixStartupState.splashDurationMillis + 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GalneNixStartupState.splashDurationMillis + 100))
        // settle then gives loads started by the first map screen 1.5 seconds of real time.
        settle(1_500)
    }

    private fun SemanticsNodeInteraction.tap() {
        performClick()
        // The same 400 ms follows every click in this class, including the tap on the map.
        settle(400)
    }

    // The test rule runs effects unconfined, so an effect resumed on a Room or IO thread draws its
    // frame there; the main thread stays out of layout until that work has had time to finish.
    private fun settle(millis: Long) {
        // This is a real sleep, not a clock advance, because the Compose clock does not drive that
        // off-main-thread work.
        Thread.sleep(millis)
        composeRule.waitForIdle()
    }

    /**
     * Writes straight to the repository, so a watch can be seeded before launch without going
     * through the UI.
     */
    private fun watch(accessPointId: String) = runBlocking {
        GalneNixDependencies(context).watchedAccessRepository.setWatched(accessPointId, true)
    }

    /**
     * Only nodes with the Tab role match, so screen text equal to a tab label is not picked.
     */
    private fun tab(label: String): SemanticsMatcher =
        SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and hasText(label)

    private fun waitUntilShown(text: String, substring: Boolean = false) {
        // Polls the unmerged tree, so text inside merged containers is found too. It fails after
        // 10_000 ms.
        composeRule.waitUntil(10_000) {
            composeRule.onAllNodes(hasText(text, substring = substring), useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }
    }

    // Taps the access point from the bundled asset that lies in the open upper part of the map,
    // farthest from its neighbours, at the position the map view's projection gives; returns its name.
    private fun tapAccessPointOnMap(): String {
        // Access points come from the bundled asset through KenaiLocationAssetReader, not from
        // what the screen lists.
        val accessPoints = KenaiLocationAssetReader.readAccessPointRiverLocations(context)
        var target: Pair<String, PointF>? = null
        // target is read after onActivity returns. If the getMapAsync callback has not run by
        // then, target!! throws.
        scenario!!.onActivity { activity ->
            val mapView = activity.window.decorView.findMapView()!!
            mapView.getMapAsync { map ->
                val points = accessPoints.map { access ->
                    access.name to map.projection.toScreenLocation(LatLng(access.coordinate.latitude, access.coordinate.longitude))
                }
                // Keeps points with x in the middle 80% of the width and y between 15% and 55% of
                // the height; for a view 720 px wide, x must lie in 72..648. It then picks the
                // point whose nearest other point is farthest away. This needs at least two access
                // points, as minOf throws on an empty list.
                target = points
                    .filter { (_, point) ->
                        point.x in mapView.width * 0.1f..mapView.width * 0.9f &&
                            point.y in mapView.height * 0.15f..mapView.height * 0.55f
                    }
                    .maxByOrNull { (name, point) ->
                        points.filter { it.first != name }.minOf { (_, other) -> Math.hypot((other.x - point.x).toDouble(), (other.y - point.y).toDouble()) }
                    }
            }
        }
        val (name, point) = target!!
        // The projected pixel position is passed as an offset within the tagged map node.
        composeRule.onNodeWithTag(KenaiMapTestTags.mapView).performTouchInput { click(Offset(point.x, point.y)) }
        settle(400)
        return name
    }

    /**
     * Searches the view tree depth-first and returns the first MapView found, or null when there
     * is none.
     */
    private fun View.findMapView(): MapView? = when (this) {
        is MapView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findMapView() }
        else -> null
    }
}
