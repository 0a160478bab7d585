package com.galnenix.core.database

import com.galnenix.core.data.EngineReportCache

import java.time.Instant

/**
 * Keeps the raw report JSON in engine_reports, one row per cacheKey; a write replaces the row.
 */
class RoomEngineReportCache(
    private val database: GalneNixDatabase,
    private val cacheKey: String = cacheKeyKenaiLatest,
) : EngineReportCache {
    override suspend fun write(json: String) {
        database.engineReportDao().upsert(json.toEngineReportEntity(cacheKey, Instant.now()))
    }

    override suspend fun read(): String? = database.engineReportDao().reportFor(cacheKey)?.reportJson

    companion object {
        const val cacheKeyKenaiLatest = "kenai-latest"
    }
}
