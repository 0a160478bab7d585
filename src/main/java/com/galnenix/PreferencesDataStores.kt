/*
 * Declares two preferences DataStores as top-level Context extensions, so each file name maps to a
 * single instance. A corrupted file is replaced with empty preferences instead of making reads
 * fail.
 */
package com.galnenix

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.watchedAccessDataStore by preferencesDataStore(
    name = "watched_access",
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
)

internal val Context.proAlertPreferencesDataStore by preferencesDataStore(
    name = "pro_alert_preferences",
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
)
