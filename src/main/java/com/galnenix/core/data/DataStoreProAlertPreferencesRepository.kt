/*
 * Stores Pro alert settings for each access point as one encoded string under a single DataStore
 * preferences key, and exposes them as a map keyed by the trimmed access point id. Each mutator
 * runs inside dataStore.edit. It decodes the current map, replaces or removes one entry, and
 * re-encodes the whole map, so every change is a read-modify-write of the full set. All three
 * mutators ignore blank ids without touching storage.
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

class DataStoreProAlertPreferencesRepository(
    private val dataStore: DataStore<Preferences>,
) : ProAlertPreferencesRepository {
    override fun observePreferences(): Flow<Map<String, ProAlertPreference>> =
        dataStore.data
            .catch { exception ->
                // Unreadable or corrupt storage is treated as having no saved preferences.
                if (exception is IOException || exception is CorruptionException) {
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { current -> current[proAlertPreferencesJsonPreferenceKey].orEmpty().decodePreferences() }

    override suspend fun setEnabled(
        accessPointId: String,
        enabled: Boolean,
    ) {
        // Trimming makes padded and unpadded ids address the same entry.
        val normalizedAccessPointId = accessPointId.trim()
        if (normalizedAccessPointId.isBlank()) return
        dataStore.edit { preferences ->
            val current = preferences[proAlertPreferencesJsonPreferenceKey].orEmpty().decodePreferences()
            // An existing entry keeps its triggers and only changes enabled, while a new entry
            // starts with no triggers.
            val updated = current[normalizedAccessPointId].let { existing ->
                existing?.copy(enabled = enabled) ?: ProAlertPreference(
                    accessPointId = normalizedAccessPointId,
                    enabled = enabled,
                    triggers = emptySet(),
                )
            }
            // Adding the pair to the map replaces any earlier entry for the same id.
            preferences[proAlertPreferencesJsonPreferenceKey] = (current + (normalizedAccessPointId to updated)).encodePreferences()
        }
    }

    override suspend fun setTriggerEnabled(
        accessPointId: String,
        trigger: ProAlertTrigger,
        enabled: Boolean,
    ) {
        val normalizedAccessPointId = accessPointId.trim()
        if (normalizedAccessPointId.isBlank()) return
        dataStore.edit { preferences ->
            val current = preferences[proAlertPreferencesJsonPreferenceKey].orEmpty().decodePreferences()
            val existing = current[normalizedAccessPointId]
            // The set is a mutable copy, so the existing preference's triggers are never modified
            // in place.
            val updatedTriggers = existing?.triggers.orEmpty().toMutableSet().apply {
                if (enabled) add(trigger) else remove(trigger)
            }
            // Turning a trigger on always enables the alert. Turning one off keeps the alert
            // enabled only if triggers remain and the entry was not explicitly disabled. For
            // example, triggers {A, B} with enabled true, after removing A, gives {B} and true.
            // Removing B then gives an empty set and false.
            val updated = ProAlertPreference(
                accessPointId = normalizedAccessPointId,
                enabled = enabled || (updatedTriggers.isNotEmpty() && existing?.enabled != false),
                triggers = updatedTriggers,
            )
            preferences[proAlertPreferencesJsonPreferenceKey] = (current + (normalizedAccessPointId to updated)).encodePreferences()
        }
    }

    override suspend fun clearPreference(accessPointId: String) {
        val normalizedAccessPointId = accessPointId.trim()
        if (normalizedAccessPointId.isBlank()) return
        dataStore.edit { preferences ->
            val current = preferences[proAlertPreferencesJsonPreferenceKey].orEmpty().decodePreferences()
            // Removing an id that is not present leaves the map unchanged, but it is still
            // re-encoded and written back.
            preferences[proAlertPreferencesJsonPreferenceKey] = (current - normalizedAccessPointId).encodePreferences()
        }
    }
}
