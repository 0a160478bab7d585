/*
 * Supplies the latest engine report as a JSON string, suspending while it is fetched.
 */
package com.galnenix.core.network

interface EngineReportRemote {
    suspend fun latestReportJson(): String
}
