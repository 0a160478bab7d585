/*
 * Room DAO for cached condition issues grouped under a source_key: it bulk-inserts rows, reads one
 * source's rows back in ordinal order and deletes all rows for a source.
 */
package com.galnenix.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ConditionIssueDao {
    /**
     * With REPLACE, a row whose key already exists replaces the old one instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(issues: List<CachedConditionIssueEntity>)

    /**
     * Rows come back in ordinal order.
     */
    @Query("SELECT * FROM cached_condition_issues WHERE source_key = :sourceKey ORDER BY ordinal")
    suspend fun issuesFor(sourceKey: String): List<CachedConditionIssueEntity>

    /**
     * Calling this before insertAll drops issues that are missing from the new batch, which
     * REPLACE alone would leave in place.
     */
    @Query("DELETE FROM cached_condition_issues WHERE source_key = :sourceKey")
    suspend fun clearFor(sourceKey: String)
}
