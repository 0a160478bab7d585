/*
 * Writes condition-change history entries and reads them back for one scope key, newest first by
 * generation time, either the single latest entry or up to a given count.
 */
package com.galnenix.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Room access for local condition-change history, scoped by key.
 */
@Dao
interface ConditionChangeHistoryDao {
    /**
     * REPLACE overwrites any stored entry that has the same primary key as the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: ConditionChangeHistoryEntity)

    /**
     * Returns null when the scope has no entries; if several entries share the newest time, which
     * one is returned is not fixed by the query.
     */
    @Query("SELECT * FROM condition_change_history WHERE scopeKey = :scopeKey ORDER BY generatedAtEpochMillis DESC LIMIT 1")
    suspend fun latestForScope(scopeKey: String): ConditionChangeHistoryEntity?

    @Query("SELECT * FROM condition_change_history WHERE scopeKey = :scopeKey ORDER BY generatedAtEpochMillis DESC LIMIT :limit")
    suspend fun entriesForScope(scopeKey: String, limit: Int): List<ConditionChangeHistoryEntity>
}
