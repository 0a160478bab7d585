/*
 * Builds the condition refresh object graph: one Room database backs caches that wrap HTTP-fed
 * repositories, and each repository's latest-result call is adapted into a suspend source lambda
 * for ConditionRefreshCoordinator. Instances come only from from, and each coordinator call builds
 * fresh repositories and clients.
 */
package com.galnenix.core.refresh

import android.content.Context
import com.galnenix.core.data.CachedFishCountRepository
import com.galnenix.core.data.CachedUsgsGaugeRepository
import com.galnenix.core.data.DefaultFishCountRepository
import com.galnenix.core.data.DefaultFishingIntelligenceRepository
import com.galnenix.core.data.DefaultUsgsGaugeRepository
import com.galnenix.core.data.RoomConditionChangeHistoryRepository
import com.galnenix.core.database.GalneNixDatabase
import com.galnenix.core.database.RoomEngineReportCache
import com.galnenix.core.database.RoomFishCountConditionCache
import com.galnenix.core.database.RoomUsgsConditionCache
import com.galnenix.core.network.HttpAdfgFishCountClient
import com.galnenix.core.network.HttpEngineReportClient
import com.galnenix.core.network.HttpUsgsInstantaneousValuesClient

class ConditionRefreshDependencies private constructor(
    private val context: Context,
) {
    /**
     * Creates new caches, repositories and HTTP clients on every call, so coordinators built by
     * separate calls share no repository or client objects.
     */
    fun coordinator(): ConditionRefreshCoordinator {
        val database = GalneNixDatabase.getInstance(context)
        val usgsCache = RoomUsgsConditionCache(database)
        val fishCountCache = RoomFishCountConditionCache(database)
        val usgsRepository = CachedUsgsGaugeRepository(
            delegate = DefaultUsgsGaugeRepository(client = HttpUsgsInstantaneousValuesClient()),
            cache = usgsCache,
        )
        val fishCountRepository = CachedFishCountRepository(
            delegate = DefaultFishCountRepository(client = HttpAdfgFishCountClient()),
            cache = fishCountCache,
        )
        // A blank address would become null here, which drops the engine report source entirely.
        val latestReportUrl = "https://condition-engine.example/kenai-condition-engine/v1/latest.json"
            .takeIf { it.isNotBlank() }
        val fishingIntelligenceRepository = latestReportUrl?.let { url ->
            DefaultFishingIntelligenceRepository(
                reportClient = HttpEngineReportClient(latestReportUrl = url),
                reportCache = RoomEngineReportCache(database),
                changeHistoryRepository = RoomConditionChangeHistoryRepository(
                    dao = database.conditionChangeHistoryDao(),
                ),
            )
        }
        // The lambdas defer the network and cache work until the coordinator invokes them.
        return ConditionRefreshCoordinator(
            usgsSource = { usgsRepository.latestKenaiReadings().toRefreshResult() },
            fishCountSource = { fishCountRepository.latestKenaiCounts().toRefreshResult() },
            fishingIntelligenceSource = fishingIntelligenceRepository?.let {
                // Wrapped in suspend so this source has the same lambda form as the other two, and
                // when no URL is set the coordinator receives null for it instead.
                suspend { it.latestKenaiReport().toRefreshResult() }
            },
        )
    }

    companion object {
        /**
         * Stores applicationContext so that a passed Activity or Service is not kept alive by this
         * object.
         */
        fun from(context: Context): ConditionRefreshDependencies = ConditionRefreshDependencies(
            context = context.applicationContext,
        )
    }
}
