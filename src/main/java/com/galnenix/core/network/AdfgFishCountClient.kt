package com.galnenix.core.network

import com.galnenix.core.model.AdfgFishCountResult

interface AdfgFishCountClient {
    /**
     * The result pairs parsed observations with issue messages for the request.
     */
    suspend fun fetch(request: AdfgFishCountRequest): AdfgFishCountResult
}
