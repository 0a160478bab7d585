/*
 * Contract for offline trip card snapshots, observed as a string-keyed map, saved, and deleted by
 * access point id.
 */
package com.galnenix.core.data

import com.galnenix.core.model.OfflineTripCardSnapshot
import kotlinx.coroutines.flow.Flow

interface OfflineTripCardRepository {
    fun observeSnapshots(): Flow<Map<String, OfflineTripCardSnapshot>>
    suspend fun save(snapshot: OfflineTripCardSnapshot)
    suspend fun delete(accessPointId: String)
}
