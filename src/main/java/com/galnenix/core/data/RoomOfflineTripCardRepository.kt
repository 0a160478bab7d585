/*
 * Saves offline trip card snapshots through the DAO and exposes them as a live map keyed by access
 * point ID. Save and delete trim the ID and return without calling the DAO when it is blank. The
 * read path drops rows with blank IDs, so the map never has a blank key.
 */
package com.galnenix.core.data

import com.galnenix.core.database.OfflineTripCardDao
import com.galnenix.core.database.toDomain
import com.galnenix.core.database.toEntity
import com.galnenix.core.model.OfflineTripCardSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RoomOfflineTripCardRepository(
    private val dao: OfflineTripCardDao,
) : OfflineTripCardRepository {
    override fun observeSnapshots(): Flow<Map<String, OfflineTripCardSnapshot>> =
        dao.observeAll().map { entities ->
            entities.map { entity -> entity.toDomain() }
                .filter { snapshot -> snapshot.accessPointId.isNotBlank() }
                .associateBy { snapshot -> snapshot.accessPointId }
        }

    override suspend fun save(snapshot: OfflineTripCardSnapshot) {
        val normalized = snapshot.accessPointId.trim()
        if (normalized.isBlank()) return
        dao.upsert(snapshot.copy(accessPointId = normalized).toEntity())
    }

    override suspend fun delete(accessPointId: String) {
        val normalized = accessPointId.trim()
        if (normalized.isBlank()) return
        dao.delete(normalized)
    }
}
