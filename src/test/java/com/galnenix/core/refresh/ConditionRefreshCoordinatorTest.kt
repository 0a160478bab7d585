/*
 * Checks how ConditionRefreshCoordinator combines its USGS, fish-count and optional intelligence
 * sources into one refresh result. The sources are lambdas, so each test sets a success, a failure
 * or a thrown exception directly. One failure among successes gives DEGRADED, and all sources
 * failing gives FAILED. Messages keep the order of the sources, and a null source is left out. A
 * thrown exception becomes a failed source result, except cancellation, which propagates out of
 * refreshNow.
 */
package com.galnenix.core.refresh

import com.galnenix.core.model.SourceErrorType
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConditionRefreshCoordinatorTest {
    @Test
    fun mixedSourcesGiveDegradedAndANullIntelligenceSourceIsLeftOut() = runBlocking {
        val result = ConditionRefreshCoordinator(
            usgsSource = { ConditionRefreshSourceResult.success("USGS") },
            fishCountSource = { ConditionRefreshSourceResult.failed("ADF&G", "no counts") },
            fishingIntelligenceSource = null,
        ).refreshNow(runAttemptCount = 0)

        assertEquals(ConditionRefreshStatus.DEGRADED, result.status)
        // Only two results appear because the null intelligence source is skipped, not reported as
        // failed.
        assertEquals(listOf("USGS", "ADF&G"), result.sourceResults.map { it.sourceName })
        assertEquals(listOf("no counts"), result.messages)
    }

    @Test
    fun throwingSourcesBecomeFailedResultsWithTheirMessageAndAttempt() = runBlocking {
        val result = ConditionRefreshCoordinator(
            usgsSource = { throw IOException("connection reset") },
            fishCountSource = { error("bad table") },
            fishingIntelligenceSource = { ConditionRefreshSourceResult.failed("Condition engine", "no report") },
        ).refreshNow(runAttemptCount = 2)

        assertEquals(ConditionRefreshStatus.FAILED, result.status)
        // Thrown exceptions contribute their messages in source order, alongside the message of
        // the source that returned a failure.
        assertEquals(listOf("connection reset", "bad table", "no report"), result.messages)
        val usgs = result.sourceResults.first()
        assertEquals(ConditionRefreshSourceStatus.FAILED, usgs.status)
        // An IOException is classed as a network error, and the runAttemptCount passed to
        // refreshNow is recorded as the retry attempt.
        assertEquals(SourceErrorType.NETWORK, usgs.diagnostic?.errorType)
        assertEquals(2, usgs.diagnostic?.retryAttempt)
    }

    @Test
    fun cancellationIsNotTurnedIntoAFailedSource() {
        val coordinator = ConditionRefreshCoordinator(
            usgsSource = { throw CancellationException("stopped") },
            fishCountSource = { ConditionRefreshSourceResult.success("ADF&G") },
            fishingIntelligenceSource = null,
        )

        // Cancellation must escape refreshNow; turning it into a failed source would hide the
        // cancellation from the calling coroutine.
        assertThrows(CancellationException::class.java) { runBlocking { coordinator.refreshNow(0) } }
    }
}
