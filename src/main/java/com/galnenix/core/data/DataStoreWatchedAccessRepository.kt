/*
 * Keeps the watched access ids as a set of strings in one preference and exposes it as a flow with
 * blank entries dropped. Writes use DataStore's atomic edit, so each change reads and rewrites the
 * set in one transaction.
 */
package com.galnenix.core.data

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class DataStoreWatchedAccessRepository(
    private val dataStore: DataStore<Preferences>,
) : WatchedAccessRepository {
    override fun observeWatchedAccessIds(): Flow<Set<String>> {
        return dataStore.data
            // Unreadable or corrupt storage is treated as an empty store; other errors propagate.
            .catch { exception ->
                if (exception is IOException || exception is CorruptionException) {
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                preferences[watchedAccessIdsPreferenceKey].orEmpty()
                    .filterNot { it.isBlank() }
                    .toSet()
            }
    }

    override suspend fun setWatched(accessId: String, watched: Boolean) {
        // Blank ids are never stored, matching the read side that filters them out; such a call
        // returns without writing.
        if (accessId.isBlank()) return

        dataStore.edit { preferences ->
            val currentIds = preferences[watchedAccessIdsPreferenceKey].orEmpty()
            preferences[watchedAccessIdsPreferenceKey] = if (watched) {
                currentIds + accessId
            } else {
                currentIds - accessId
            }
        }
    }

    override suspend fun toggleWatched(accessId: String) {
        if (accessId.isBlank()) return

        dataStore.edit { preferences ->
            val currentIds = preferences[watchedAccessIdsPreferenceKey].orEmpty()
            // The choice is made on the value read inside the edit, so two quick toggles of "a" on
            // {a} give {} and then {a}, instead of both seeing {a}.
            preferences[watchedAccessIdsPreferenceKey] = if (accessId in currentIds) {
                currentIds - accessId
            } else {
                currentIds + accessId
            }
        }
    }
}
