package com.galnenix.core.data

import kotlinx.coroutines.flow.Flow

interface ProAlertPreferencesRepository {
    fun observePreferences(): Flow<Map<String, ProAlertPreference>>
    suspend fun setEnabled(accessPointId: String, enabled: Boolean)
    /**
     * Changes one trigger at a time rather than replacing the whole set.
     */
    suspend fun setTriggerEnabled(accessPointId: String, trigger: ProAlertTrigger, enabled: Boolean)
    suspend fun clearPreference(accessPointId: String)
}
