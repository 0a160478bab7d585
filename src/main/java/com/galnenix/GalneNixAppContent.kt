/*
 * Builds the app's root screen. A splash shows until a timer clears its flag; then the screen
 * wires dependencies, location permission, stored watchlist data, bundled GeoJSON assets and a
 * polling loop for fishing intelligence into Compose state. Repository flows and parsed assets
 * feed remembered values. These combine into per-access-point rating and status maps and then a
 * trip watchlist state, each recomputed only when its keys change. The navigation graph receives
 * several mutable state holders themselves, so screens and effects read and write the same
 * instances.
 */
package com.galnenix

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.galnenix.core.data.FishingIntelligenceResult
import com.galnenix.core.data.KenaiLocationAssetReader
import com.galnenix.core.location.findActivity
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingQualityScorer
import com.galnenix.core.model.GeoPoint
import com.galnenix.core.model.kenaiRiverSeedLocations
import com.galnenix.feature.locations.TripWatchlistState
import com.galnenix.feature.locations.WatchedAccessStatus
import java.time.Instant

@Composable
internal fun KenaiRiverNowRoute() {
    // rememberSaveable keeps the flag across configuration changes, so once it is cleared the
    // splash does not reappear after rotation.
    val showStartupSplash = rememberSaveable { mutableStateOf(true) }
    // Keyed on Unit, so the timer starts once when this route enters composition; the state object
    // is handed over so any write is seen by the check below.
    LaunchedEffect(Unit) {
        startupSplashTimer(showStartupSplash)
    }
    // While the flag is true nothing after this branch runs: no dependencies are built and no
    // effects or permission launchers are registered.
    if (showStartupSplash.value) {
        GalneNixSplashScreen()
        return
    }
    val context = LocalContext.current
    val activity = remember(context) {
        context.findActivity()
    }
    // Every repository below comes from this instance. A new context yields a new instance, which
    // restarts the effects keyed on dependencies.
    val dependencies = remember(context) {
        GalneNixDependencies(context)
    }
    // Read synchronously on first composition only; afterwards the value changes through the
    // permission launcher's onPermissionStatus callback.
    val locationPermissionStatus = remember {
        mutableStateOf(dependencies.locationPermissionGateway.readStatus(activity))
    }
    // Stays null until a location has been obtained.
    val userLocation = remember { mutableStateOf<GeoPoint?>(null) }
    val appScope = rememberCoroutineScope()
    // The empty initial values mean the first frames show no watched access points, alert
    // preferences or snapshots until each flow emits.
    val watchedAccessPointIds = dependencies.watchedAccessRepository
        .observeWatchedAccessIds()
        .collectAsState(initial = emptySet())
    val alertPreferencesByAccessPointId = dependencies.proAlertPreferencesRepository
        .observePreferences()
        .collectAsState(initial = emptyMap())
    val offlineTripCardSnapshotsByAccessPointId = dependencies.offlineTripCardRepository
        .observeSnapshots()
        .collectAsState(initial = emptyMap())
    // Null means no access point is focused on the map; the conditions selection below uses null
    // the same way.
    val focusedMapAccessPointId = remember { mutableStateOf<String?>(null) }
    val conditionsAccessPointId = remember { mutableStateOf<String?>(null) }
    // locationPermissionResultHandler receives callbacks that write into the two states above, so
    // a dialog result flows back into this composable.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = locationPermissionResultHandler(
            dependencies = dependencies,
            activity = activity,
            onPermissionStatus = { locationPermissionStatus.value = it },
            onUserLocation = { userLocation.value = it },
        ),
    )
    // Runs once per dependencies instance, not on every recomposition.
    LaunchedEffect(dependencies) {
        ensureRefreshScheduled(dependencies)
    }
    // Keyed on the status value, so a change such as a grant cancels any running refresh and
    // starts a new one with the new status.
    LaunchedEffect(locationPermissionStatus.value) {
        refreshUserLocation(
            dependencies = dependencies,
            locationPermissionStatus = locationPermissionStatus,
            userLocation = userLocation,
        )
    }
    val navController = rememberNavController()
    // Observing the back stack as state recomposes this function on navigation, keeping
    // currentRoute current for the bottom bar.
    val backStackEntry = navController.currentBackStackEntryAsState().value
    val currentRoute = backStackEntry?.destination?.route
    val fishingIntelligenceRepository = remember(dependencies) {
        dependencies.fishingIntelligenceRepository()
    }
    // Any read failure becomes null. Then accessPoints uses the seed list, accessPointLocations is
    // empty and the graph receives a null access-point GeoJSON.
    val accessPointGeoJson = remember(context) {
        runCatching {
            KenaiLocationAssetReader.readText(context, "data/kenai_access_points.geojson")
        }.getOrNull()
    }
    // Falls back to the bundled seed locations when the asset is missing or unparseable.
    val accessPoints = remember(context, accessPointGeoJson) {
        accessPointGeoJson?.let { geojson ->
            runCatching { KenaiLocationAssetReader.parseAccessPointRiverLocations(geojson) }
                .getOrNull()
        } ?: kenaiRiverSeedLocations
    }
    // Not remembered, so it is recomputed on every recomposition; it is null when nothing is
    // selected or the id matches no access point.
    val conditionsAccessPointName = accessPoints.firstOrNull { access ->
        access.id == conditionsAccessPointId.value
    }?.name
    val accessPointLocations = remember(context, accessPointGeoJson) {
        accessPointGeoJson?.let { geojson ->
            runCatching { KenaiLocationAssetReader.parseLocations(geojson) }.getOrNull()
        } ?: emptyList()
    }
    // Unlike the access-point asset, a read failure here falls back to an empty FeatureCollection,
    // so this string is never null.
    val fishingSpotGeoJson = remember(context) {
        runCatching {
            KenaiLocationAssetReader.readText(context, "data/kenai_fishing_mentions.geojson")
        }.getOrDefault("""{"type":"FeatureCollection","features":[]}""")
    }
    // A parse failure yields an empty list rather than an error.
    val fishingMentionLocations = remember(fishingSpotGeoJson) {
        runCatching { KenaiLocationAssetReader.parseLocations(fishingSpotGeoJson) }
            .getOrDefault(emptyList())
    }
    val nearbyBusinessGeoJson = remember(context) {
        runCatching {
            KenaiLocationAssetReader.readText(context, "data/kenai_nearby_businesses.geojson")
        }.getOrDefault("""{"type":"FeatureCollection","features":[]}""")
    }
    val nearbyBusinessLocations = remember(nearbyBusinessGeoJson) {
        runCatching { KenaiLocationAssetReader.parseLocations(nearbyBusinessGeoJson) }
            .getOrDefault(emptyList())
    }
    // The report, result and status start empty or UNAVAILABLE; the polling loop below receives
    // all three holders.
    val fishingIntelligenceReport = remember {
        mutableStateOf<FishingIntelligenceReport?>(null)
    }
    val fishingIntelligenceResult = remember {
        mutableStateOf<FishingIntelligenceResult?>(null)
    }
    val fishingIntelligenceStatus = remember {
        mutableStateOf(FieldDataStatus.UNAVAILABLE)
    }
    // Handed to the polling loop. Because it is a key of the watched-status map, a new timestamp
    // recomputes status even when the result itself is unchanged.
    val fishingIntelligenceWatchlistEvaluatedAt = remember { mutableStateOf(Instant.now()) }
    // Passed to the effect as the state itself so that the long-running effect reads the current
    // count, not the value captured at launch.
    val consecutiveFishingIntelligenceFailures = remember { mutableStateOf(0) }
    // Keyed on the repository instance, which is remembered per dependencies, so polling restarts
    // only when the dependencies change.
    LaunchedEffect(fishingIntelligenceRepository) {
        pollFishingIntelligence(
            dependencies = dependencies,
            repository = fishingIntelligenceRepository,
            fishingIntelligenceResult = fishingIntelligenceResult,
            fishingIntelligenceReport = fishingIntelligenceReport,
            fishingIntelligenceStatus = fishingIntelligenceStatus,
            consecutiveFishingIntelligenceFailures = consecutiveFishingIntelligenceFailures,
            watchlistEvaluatedAt = fishingIntelligenceWatchlistEvaluatedAt,
        )
    }
    // A new holder is built whenever any key changes. For example, selecting a different access
    // point replaces the holder rather than updating it.
    val conditionsStateHolder = remember(
        locationPermissionStatus.value,
        dependencies,
        fishingIntelligenceResult.value,
        conditionsAccessPointId.value,
        conditionsAccessPointName,
    ) {
        dependencies.conditionsStateHolder(
            locationPermissionStatus = locationPermissionStatus.value,
            fishingIntelligenceResult = fishingIntelligenceResult.value,
            selectedAccessPointId = conditionsAccessPointId.value,
            selectedAccessName = conditionsAccessPointName,
        )
    }
    // One rating per access point id; if two access points share an id, associate keeps the later
    // one.
    val fishingQualityRatingsByAccessPointId = remember(accessPoints, fishingIntelligenceReport.value) {
        accessPoints.associate { access ->
            access.id to FishingQualityScorer.ratingForAccessPoint(access.id, fishingIntelligenceReport.value)
        }
    }
    val watchedAccessStatusByAccessPointId = remember(
        accessPoints,
        fishingIntelligenceResult.value,
        fishingIntelligenceWatchlistEvaluatedAt.value,
    ) {
        // Computed once from the overall result and time, not per access point.
        val watchedAccessStatus = WatchedAccessStatus.fromFishingIntelligenceResult(
            result = fishingIntelligenceResult.value,
            at = fishingIntelligenceWatchlistEvaluatedAt.value,
        )
        // Every id maps to that same status; three access points give three entries with equal
        // values.
        accessPoints.associate { access -> access.id to watchedAccessStatus }
    }
    // Recomputed when any of its six inputs changes, including the two derived maps above.
    val tripWatchlistState = remember(
        accessPoints,
        watchedAccessPointIds.value,
        fishingQualityRatingsByAccessPointId,
        alertPreferencesByAccessPointId.value,
        offlineTripCardSnapshotsByAccessPointId.value,
        watchedAccessStatusByAccessPointId,
    ) {
        TripWatchlistState.from(
            accessPoints = accessPoints,
            watchedAccessPointIds = watchedAccessPointIds.value,
            statusByAccessPointId = watchedAccessStatusByAccessPointId,
            ratingByAccessPointId = fishingQualityRatingsByAccessPointId,
            alertPreferencesByAccessPointId = alertPreferencesByAccessPointId.value,
            offlineTripCardSnapshotsByAccessPointId = offlineTripCardSnapshotsByAccessPointId.value,
        )
    }

    // safeDrawingPadding keeps content clear of system bars and cutouts, while innerPadding
    // reserves space for the bottom bar. NavigationBarContent returns a composable lambda that is
    // invoked at once. The graph receives several MutableState objects, not their values, so
    // screens can write selections back here.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        bottomBar = {
            NavigationBarContent(
                currentRoute = currentRoute,
                navController = navController,
            )()
        },
    ) { innerPadding ->
        GalneNixNavGraph(
            modifier = Modifier.padding(innerPadding),
            navController = navController,
            accessPoints = accessPoints,
            accessPointLocations = accessPointLocations,
            fishingMentionLocations = fishingMentionLocations,
            nearbyBusinessLocations = nearbyBusinessLocations,
            fishingQualityRatingsByAccessPointId = fishingQualityRatingsByAccessPointId,
            accessPointGeoJson = accessPointGeoJson,
            fishingSpotGeoJson = fishingSpotGeoJson,
            nearbyBusinessGeoJson = nearbyBusinessGeoJson,
            conditionsStateHolder = conditionsStateHolder,
            selectedConditionsAccessName = conditionsAccessPointName,
            tripWatchlistState = tripWatchlistState,
            watchedAccessStatusByAccessPointId = watchedAccessStatusByAccessPointId,
            fishingIntelligenceReport = fishingIntelligenceReport,
            fishingIntelligenceStatus = fishingIntelligenceStatus,
            userLocation = userLocation,
            locationPermissionStatus = locationPermissionStatus,
            watchedAccessPointIds = watchedAccessPointIds,
            focusedMapAccessPointId = focusedMapAccessPointId,
            appScope = appScope,
            dependencies = dependencies,
            locationPermissionLauncher = locationPermissionLauncher,
            alertPreferencesByAccessPointId = alertPreferencesByAccessPointId,
            offlineTripCardSnapshotsByAccessPointId = offlineTripCardSnapshotsByAccessPointId,
            conditionsAccessPointId = conditionsAccessPointId,
        )
    }
}
