/*
 * Builds the app's object graph from one Context. The database, the DataStore-backed preference
 * repositories, and the location, refresh and history helpers are created once per instance and
 * exposed as properties. fishingIntelligenceRepository and conditionsStateHolder instead build new
 * objects on every call, reusing the shared database and history repository. Conditions data flows
 * from HTTP clients through delegates, with gauge and fish count results passing through
 * Room-backed caches.
 */
package com.galnenix

import android.content.Context
import com.galnenix.core.data.CachedFishCountRepository
import com.galnenix.core.data.CachedUsgsGaugeRepository
import com.galnenix.core.data.ConditionChangeHistoryRepository
import com.galnenix.core.data.DataStoreProAlertPreferencesRepository
import com.galnenix.core.data.DataStoreWatchedAccessRepository
import com.galnenix.core.data.DefaultFishCountRepository
import com.galnenix.core.data.DefaultFishingIntelligenceRepository
import com.galnenix.core.data.DefaultUsgsGaugeRepository
import com.galnenix.core.data.DefaultWeatherForecastRepository
import com.galnenix.core.data.FishingIntelligenceRepository
import com.galnenix.core.data.FishingIntelligenceResult
import com.galnenix.core.data.LiveAdfgRegulationRepository
import com.galnenix.core.data.OfflineTripCardRepository
import com.galnenix.core.data.ProAlertPreferencesRepository
import com.galnenix.core.data.RoomConditionChangeHistoryRepository
import com.galnenix.core.data.RoomOfflineTripCardRepository
import com.galnenix.core.data.WatchedAccessRepository
import com.galnenix.core.database.GalneNixDatabase
import com.galnenix.core.database.RoomEngineReportCache
import com.galnenix.core.database.RoomFishCountConditionCache
import com.galnenix.core.database.RoomUsgsConditionCache
import com.galnenix.core.location.AndroidDeviceLocationClient
import com.galnenix.core.location.AndroidLocationPermissionGateway
import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.network.HttpAdfgFishCountClient
import com.galnenix.core.network.HttpAdfgSportFishingRegulationClient
import com.galnenix.core.network.HttpEngineReportClient
import com.galnenix.core.network.HttpNwsWeatherForecastClient
import com.galnenix.core.network.HttpUsgsInstantaneousValuesClient
import com.galnenix.core.refresh.AndroidConditionRefreshScheduler
import com.galnenix.feature.conditions.ConditionsStateHolder

class GalneNixDependencies(context: Context) {
    /**
     * Uses the application context so the long-lived objects built here do not hold on to the
     * Context passed in, such as an Activity.
     */
    private val appContext = context.applicationContext
    /**
     * One database handle is shared by every Room-backed repository and cache built in this class.
     */
    private val database = GalneNixDatabase.getInstance(appContext)
    val locationPermissionGateway: AndroidLocationPermissionGateway =
        AndroidLocationPermissionGateway(appContext)
    val deviceLocationClient: AndroidDeviceLocationClient = AndroidDeviceLocationClient(appContext)
    val refreshScheduler: AndroidConditionRefreshScheduler = AndroidConditionRefreshScheduler(appContext)
    /**
     * The DataStore comes from the Context extension in PreferencesDataStores.kt, so every
     * instance of this class reads the same "watched_access" file.
     */
    val watchedAccessRepository: WatchedAccessRepository =
        DataStoreWatchedAccessRepository(appContext.watchedAccessDataStore)
    val proAlertPreferencesRepository: ProAlertPreferencesRepository =
        DataStoreProAlertPreferencesRepository(appContext.proAlertPreferencesDataStore)
    val offlineTripCardRepository: OfflineTripCardRepository =
        RoomOfflineTripCardRepository(database.offlineTripCardDao())
    /**
     * The same history repository goes into every fishing intelligence repository and every
     * conditions state holder built here.
     */
    val conditionChangeHistoryRepository: ConditionChangeHistoryRepository =
        RoomConditionChangeHistoryRepository(database.conditionChangeHistoryDao())
    val fishingTrackingRepository: FishingTrackingRepository = FishingTrackingRepository()

    /**
     * Evaluated once when the instance is built. The same URL literal is passed to
     * HttpEngineReportClient below, so the two must be changed together.
     */
    val hasFishingIntelligenceReportSource: Boolean =
        "https://condition-engine.example/v1/latest.json".isNotBlank()

    /**
     * Each call creates a new HTTP client and Room cache over the shared database, but keeps the
     * single conditionChangeHistoryRepository. Two repositories from separate calls therefore
     * share history while having distinct caches.
     */
    fun fishingIntelligenceRepository(): FishingIntelligenceRepository =
        DefaultFishingIntelligenceRepository(
            HttpEngineReportClient("https://condition-engine.example/v1/latest.json"),
            RoomEngineReportCache(database),
            conditionChangeHistoryRepository,
        )

    /**
     * Each call builds a new state holder with fresh repositories. Gauge and fish count reads pair
     * a network delegate with a Room cache, while regulations and weather use their HTTP clients
     * with no cache. The selection and intelligence result arguments pass straight through,
     * defaulting to null.
     */
    fun conditionsStateHolder(
        locationPermissionStatus: LocationPermissionStatus,
        fishingIntelligenceResult: FishingIntelligenceResult? = null,
        selectedAccessPointId: String? = null,
        selectedAccessName: String? = null,
    ): ConditionsStateHolder = ConditionsStateHolder(
        repository = CachedUsgsGaugeRepository(
            delegate = DefaultUsgsGaugeRepository(HttpUsgsInstantaneousValuesClient()),
            cache = RoomUsgsConditionCache(database),
        ),
        fishCountRepository = CachedFishCountRepository(
            delegate = DefaultFishCountRepository(HttpAdfgFishCountClient()),
            cache = RoomFishCountConditionCache(database),
        ),
        regulationRepository = LiveAdfgRegulationRepository(HttpAdfgSportFishingRegulationClient()),
        fishingIntelligenceResult = fishingIntelligenceResult,
        fishingIntelligenceRepository = if (hasFishingIntelligenceReportSource) {
            // Only reached when the report source check above is true; each state holder then gets
            // its own intelligence repository.
            fishingIntelligenceRepository()
        } else {
            // With no report source, the state holder gets no intelligence repository at all,
            // rather than one that would fail on fetch.
            null
        },
        historyRepository = conditionChangeHistoryRepository,
        weatherForecastRepository = DefaultWeatherForecastRepository(HttpNwsWeatherForecastClient()),
        selectedAccessPointId = selectedAccessPointId,
        selectedAccessName = selectedAccessName,
        locationPermissionStatus = locationPermissionStatus,
    )
}
