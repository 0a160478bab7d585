/*
 * Suspending contract that turns a USGS instantaneous-values request into a parse result.
 */
package com.galnenix.core.network

import com.galnenix.core.model.UsgsParseResult

interface UsgsInstantaneousValuesClient {
    suspend fun fetch(request: UsgsInstantaneousValuesRequest): UsgsParseResult
}
