/*
 * Builds the app's navigation host, giving each primary destination a composable entry and
 * choosing its screen by matching the route string. Shared state comes in two forms. Some arrives
 * as plain values. The rest comes as State or MutableState holders, which are read with .value
 * inside the destination lambdas so that Compose tracks those reads. Callbacks are mostly small
 * handler objects built from navController, appScope, dependencies or one of the MutableState
 * holders. Cross-screen hand-offs work through these holders: a Locations handler writes
 * focusedMapAccessPointId or conditionsAccessPointId before navigating, and the target screen
 * reads the value on its next composition.
 */
package com.galnenix

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.galnenix.core.data.ProAlertPreference
import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.GeoPoint
import com.galnenix.core.model.KenaiLocation
import com.galnenix.core.model.OfflineTripCardSnapshot
import com.galnenix.core.model.RiverLocation
import com.galnenix.feature.conditions.ConditionsRoute
import com.galnenix.feature.conditions.ConditionsStateHolder
import com.galnenix.feature.locations.LocationsRoute
import com.galnenix.feature.locations.TripWatchlistState
import com.galnenix.feature.locations.WatchedAccessStatus
import com.galnenix.feature.map.KenaiMapScreen
import com.galnenix.feature.regulations.RegulationsRoute
import com.galnenix.feature.settings.SettingsRoute

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes every screen's data and callbacks from the caller and holds none of its own. The caller
 * must keep the MutableState and State objects stable across recompositions, because callbacks
 * such as the remembered report setter capture the holder itself. The map's
 * onMapFishingIntelligenceChanged writes into fishingIntelligenceReport, the holder that
 * AccessPlanningContextLookup is also given. The same report value then flows back to the map as
 * etlFishingIntelligenceReport.
 */
@Composable
internal fun GalneNixNavGraph(
    navController: NavHostController,
    modifier: Modifier,
    accessPoints: List<RiverLocation>,
    accessPointLocations: List<KenaiLocation>,
    fishingMentionLocations: List<KenaiLocation>,
    nearbyBusinessLocations: List<KenaiLocation>,
    fishingQualityRatingsByAccessPointId: Map<String, FishingQualityRating>,
    accessPointGeoJson: String?,
    fishingSpotGeoJson: String?,
    nearbyBusinessGeoJson: String?,
    conditionsStateHolder: ConditionsStateHolder,
    selectedConditionsAccessName: String?,
    tripWatchlistState: TripWatchlistState,
    watchedAccessStatusByAccessPointId: Map<String, WatchedAccessStatus>,
    fishingIntelligenceReport: MutableState<FishingIntelligenceReport?>,
    fishingIntelligenceStatus: MutableState<FieldDataStatus>,
    userLocation: MutableState<GeoPoint?>,
    locationPermissionStatus: MutableState<LocationPermissionStatus>,
    watchedAccessPointIds: State<Set<String>>,
    focusedMapAccessPointId: MutableState<String?>,
    appScope: CoroutineScope,
    dependencies: GalneNixDependencies,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    alertPreferencesByAccessPointId: State<Map<String, ProAlertPreference>>,
    offlineTripCardSnapshotsByAccessPointId: State<Map<String, OfflineTripCardSnapshot>>
    ,
    conditionsAccessPointId: MutableState<String?>
) {
    // The graph below registers only GalneNixDestination.primary. The Map route must be one of
    // them, or NavHost has no start destination in its graph.
    NavHost(
        navController = navController,
        startDestination = GalneNixDestination.primary.first().route,
        modifier = modifier
    ) {
        // The start destination is the first element of this same list, so it is always registered
        // here. An empty list makes first() throw NoSuchElementException when NavHost is composed.
        // A route that is not in primary has no entry in this graph, so navigating to it cannot
        // reach a screen.
        GalneNixDestination.primary.forEach { destination ->
            composable(destination.route) {
                // Routes are matched as literal strings. A primary destination whose route is
                // renamed, or isn't listed here, falls through to PlaceholderScreen without any
                // error. Before Map is opened from Locations, onViewOnMap sets
                // focusedMapAccessPointId, so the map sees the focus on its first composition. The
                // map clears it through onFishingIntelligenceFocusConsumed once used. The two map
                // callbacks are wrapped in remember so their identity stays the same across
                // recompositions.
                when (destination.route) {
                    "map" -> KenaiMapScreen(
                        accessPoints = accessPoints,
                        accessPointsForMap = accessPointLocations,
                        fishMentionLocationsForMap = fishingMentionLocations,
                        nearbyBusinessLocationsForMap = nearbyBusinessLocations,
                        fishingQualityRatingsByAccessPointId = fishingQualityRatingsByAccessPointId,
                        etlFishingIntelligenceReport = fishingIntelligenceReport.value,
                        etlFishingIntelligenceStatus = fishingIntelligenceStatus.value,
                        accessPointGeoJson = accessPointGeoJson,
                        fishingSpotGeoJson = fishingSpotGeoJson,
                        nearbyBusinessGeoJson = nearbyBusinessGeoJson,
                        userLocation = userLocation.value,
                        locationPermissionStatus = locationPermissionStatus.value,
                        watchedAccessPointIds = watchedAccessPointIds.value,
                        focusedAccessPointId = focusedMapAccessPointId.value,
                        onMapFishingIntelligenceChanged = remember { { report: FishingIntelligenceReport? -> fishingIntelligenceReport.value = report } },
                        onFishingIntelligenceFocusConsumed = remember { ClearFocusedAccessPoint(focusedMapAccessPointId) },
                        onFishingSpotSelected = { accessPointId ->
                            appScope.launch {
                                // This is launched on appScope, not on a composition-bound scope,
                                // so it keeps running if the map leaves composition. Each
                                // selection starts its own coroutine and nothing awaits them, so
                                // two quick selections may finish in either order.
                                dependencies.fishingTrackingRepository.onFishingSpotSelected(
                                    accessPointId = accessPointId
                                )
                            }
                        },
                        onRequestLocationPermission = RequestLocationPermission(locationPermissionLauncher),
                        onToggleWatchAccessPoint = WatchedAccessToggler(appScope, dependencies),
                        selectedAccessPlanningContextFor = AccessPlanningContextLookup(fishingIntelligenceReport),
                    )

                    "conditions" -> ConditionsRoute(
                        stateHolder = conditionsStateHolder,
                        selectedAccessName = selectedConditionsAccessName,
                        watchlistBrief = tripWatchlistState.brief
                    )

                    "locations" -> LocationsRoute(
                        accessPoints = accessPoints,
                        watchedAccessPointIds = watchedAccessPointIds.value,
                        statusByAccessPointId = watchedAccessStatusByAccessPointId,
                        fishingQualityRatingsByAccessPointId = fishingQualityRatingsByAccessPointId,
                        alertPreferencesByAccessPointId = alertPreferencesByAccessPointId.value,
                        offlineTripCardSnapshotsByAccessPointId = offlineTripCardSnapshotsByAccessPointId.value,
                        onViewOnMap = ViewOnMapHandler(navController, focusedMapAccessPointId),
                        onCheckConditions = CheckConditionsHandler(navController, conditionsAccessPointId),
                        onRemoveWatch = RemoveWatchHandler(appScope, dependencies),
                        onPrepareOfflineCard = SaveWatchlistItemHandler(appScope, dependencies),
                        onDeleteOfflineCard = DeleteTripCardHandler(appScope, dependencies),
                        onSetAlertPreferenceEnabled = ProAlertEnabledHandler(appScope, dependencies),
                        onSetAlertTriggerEnabled = ProAlertTriggerHandler(appScope, dependencies),
                    )

                    "regulations" -> RegulationsRoute()

                    "settings" -> SettingsRoute()

                    // Destinations without a dedicated screen yet
                    else -> PlaceholderScreen(destination)
                }
            }
        }
    }
}
