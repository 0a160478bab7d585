/*
 * Reads, deletes and bulk-writes archived fish count rows that share one cache key, so a whole
 * cached set can be cleared and rewritten as a unit.
 */
package com.galnenix.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Room access for archived ADFG fish count observations, including daily and cumulative totals.
 */
@Dao
interface AdfgFishCountObservationDao {
    /**
     * Rows are sorted by location, then species, then the text of the observed date.
     */
    @Query("SELECT * FROM adfg_fish_count_observations WHERE cache_key = :cacheKey ORDER BY location_name ASC, species ASC, observed_date_iso ASC")
    suspend fun observationsFor(cacheKey: String): List<AdfgFishCountObservationEntity>

    @Query("DELETE FROM adfg_fish_count_observations WHERE cache_key = :cacheKey")
    suspend fun clearFor(cacheKey: String)

    /**
     * REPLACE lets a row with the same four-column key overwrite the stored one instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(observations: List<AdfgFishCountObservationEntity>)
}
