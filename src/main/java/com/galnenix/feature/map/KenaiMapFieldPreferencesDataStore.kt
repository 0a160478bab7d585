package com.galnenix.feature.map

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The map's last field state and the welcome window's "don't show again". Declared like the
 * preference stores in PreferencesDataStores.kt; a corrupt file is replaced with empty
 * preferences, and the name must stay unique.
 */
internal val Context.kenaiMapFieldPreferencesDataStore by preferencesDataStore(
    name = "kenai_map_field_preferences",
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
)

internal object KenaiMapFieldPreferenceKeys {
    val selectedAccessPointId = stringPreferencesKey("selected_access_point_id")
    val selectedFilter = stringPreferencesKey("selected_filter")
    val selectedMapMode = stringPreferencesKey("selected_map_mode")
    val conditionOverlaysEnabled = booleanPreferencesKey("condition_overlays_enabled")
    val welcomeWindowHidden = booleanPreferencesKey("welcome_window_hidden")
}
