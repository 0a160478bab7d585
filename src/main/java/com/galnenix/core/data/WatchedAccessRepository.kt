package com.galnenix.core.data

import kotlinx.coroutines.flow.Flow

/**
 * Keeps the set of watched access ids, observable as a Flow.
 */
interface WatchedAccessRepository {
    fun observeWatchedAccessIds(): Flow<Set<String>>
    suspend fun setWatched(accessId: String, watched: Boolean)
    suspend fun toggleWatched(accessId: String)
}
