/*
 * Runs ConditionRefreshWorker against the local public-data server and the real Room database to
 * check the worker's results. Setup points the clients at the server and clears every table. While
 * the server's down flag is set, the worker asks WorkManager to retry. After the flag is cleared,
 * a newly built worker succeeds, and the USGS, fish-count and engine-report caches are read back
 * through their Room cache classes to show they were filled.
 */
package com.galnenix.core.refresh

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.galnenix.core.database.GalneNixDatabase
import com.galnenix.core.database.RoomEngineReportCache
import com.galnenix.core.database.RoomFishCountConditionCache
import com.galnenix.core.database.RoomUsgsConditionCache
import com.galnenix.stubs.PublicDataStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConditionRefreshWorkerTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: PublicDataStandIn

    @Before
    fun startStandIn() {
        server = PublicDataStandIn.start()
        // This literal key is what sends the worker's clients to the local server, and it is
        // cleared again after each test.
        System.setProperty("galnenix.publicData.origin", server.origin)
        // The database is a process-wide instance, so rows left by other tests are cleared first.
        runBlocking(Dispatchers.IO) { GalneNixDatabase.getInstance(application).clearAllTables() }
    }

    @After
    fun stopStandIn() {
        server.stop()
        System.clearProperty("galnenix.publicData.origin")
    }

    @Test
    fun retriesWhileSourcesAreDownThenSucceedsAndFillsTheCaches() = runBlocking {
        // With the sources down the worker returns retry rather than failure, which leaves
        // rescheduling to WorkManager.
        server.down = true
        assertEquals(ListenableWorker.Result.retry(), TestListenableWorkerBuilder<ConditionRefreshWorker>(application).build().doWork())

        server.down = false
        // A new worker is built for the second run; the first instance is not reused.
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<ConditionRefreshWorker>(application).build().doWork())

        val database = GalneNixDatabase.getInstance(application)
        // The tables were cleared in setup, so any cached data here can only come from the
        // successful run.
        assertTrue(RoomUsgsConditionCache(database).read()!!.measurements.isNotEmpty())
        assertTrue(RoomFishCountConditionCache(database).read()!!.observations.isNotEmpty())
        assertNotNull(RoomEngineReportCache(database).read())
    }
}
