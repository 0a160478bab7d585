@file:JvmName("WatchedAccessRepositoryKt")

package com.galnenix.core.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * Saved ids live under this name. Renaming the key orphans them.
 */
val watchedAccessIdsPreferenceKey: Preferences.Key<Set<String>> = stringSetPreferencesKey("watched_access_ids")
