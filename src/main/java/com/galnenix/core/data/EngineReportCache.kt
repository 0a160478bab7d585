/*
 * Stores one engine report as JSON text; reading may yield null.
 */
package com.galnenix.core.data

interface EngineReportCache {
    suspend fun write(json: String)
    suspend fun read(): String?
}
