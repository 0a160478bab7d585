/*
 * Room DAO for the engine report cache: it reads one row by cacheKey and writes with REPLACE, so
 * saving under an existing key overwrites that report.
 */
package com.galnenix.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EngineReportDao {
    /**
     * Returns null when no row has this cacheKey.
     */
    @Query("SELECT * FROM engine_reports WHERE cacheKey = :cacheKey")
    suspend fun reportFor(cacheKey: String): EngineReportEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(report: EngineReportEntity)
}
