/*
 * Checks FieldDataStatus.from, which maps an intelligence result and a current instant to a
 * display status. A fresh report before expiry is LIVE only with an OK report status and a
 * non-empty set of current source-health entries. An empty health list, one degraded source or a
 * DEGRADED report each give PARTIAL. Reaching expiresAt gives EXPIRED for fresh and cached results
 * alike, a cached result before expiry gives CACHED, and Unavailable or null gives UNAVAILABLE.
 */
package com.galnenix.core.model

import com.galnenix.core.data.FishingIntelligenceResult
import org.junit.Assert.assertEquals
import org.junit.Test

class FieldDataStatusTest {
    @Test
    fun freshReportIsLiveOnlyWhenEverySourceIsCurrent() {
        // Evaluated at generatedAt, well before the six-hour expiry.
        assertEquals(FieldDataStatus.LIVE, FieldDataStatus.from(FishingIntelligenceResult.Fresh(engineReport()), generatedAt))
        listOf(
            engineReport(health = emptyList()),
            engineReport(health = listOf(sourceHealth(), sourceHealth(status = EngineSourceHealthStatus.DEGRADED))),
            engineReport(reportStatus = EngineReportStatus.DEGRADED),
        ).forEach {
            assertEquals(FieldDataStatus.PARTIAL, FieldDataStatus.from(FishingIntelligenceResult.Fresh(it), generatedAt))
        }
    }

    @Test
    fun expiryCacheAndAbsenceBranches() {
        val report = engineReport()
        // "Now" equal to expiresAt already counts as expired, so the boundary is inclusive.
        assertEquals(FieldDataStatus.EXPIRED, FieldDataStatus.from(FishingIntelligenceResult.Fresh(report), report.expiresAt))
        assertEquals(FieldDataStatus.CACHED, FieldDataStatus.from(FishingIntelligenceResult.Cached(report, "offline"), generatedAt))
        // Expiry is checked for cached reports too and wins over CACHED.
        assertEquals(FieldDataStatus.EXPIRED, FieldDataStatus.from(FishingIntelligenceResult.Cached(report, "offline"), report.expiresAt))
        assertEquals(FieldDataStatus.UNAVAILABLE, FieldDataStatus.from(FishingIntelligenceResult.Unavailable("offline"), generatedAt))
        assertEquals(FieldDataStatus.UNAVAILABLE, FieldDataStatus.from(null, generatedAt))
    }
}
