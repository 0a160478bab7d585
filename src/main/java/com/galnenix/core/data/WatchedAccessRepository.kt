/*
 * Contract for tracking which access IDs are watched, together with the DataStore string-set
 * preference key that stores them.
 */
package com.galnenix.core.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow

interface WatchedAccessRepository {
    fun observeWatchedAccessIds(): Flow<Set<String>>
    suspend fun setWatched(accessId: String, watched: Boolean)
    suspend fun toggleWatched(accessId: String)
}

val watchedAccessIdsPreferenceKey: Preferences.Key<Set<String>> = stringSetPreferencesKey("watched_access_ids")
