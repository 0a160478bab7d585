/*
 * Keeps one JSON string in memory; each write replaces it, and it is null before any write.
 */
package com.galnenix.core.data

class InMemoryEngineReportCache : EngineReportCache {
    private var value: String? = null

    override suspend fun read(): String? = value

    override suspend fun write(json: String) {
        value = json
    }
}
