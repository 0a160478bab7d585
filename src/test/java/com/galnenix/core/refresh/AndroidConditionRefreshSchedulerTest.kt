/*
 * Verifies that AndroidConditionRefreshScheduler enqueues its work in WorkManager, and that the
 * manifest starts WorkManager through androidx startup. The first test installs a test WorkManager
 * and calls ensureScheduled. It then reads both unique-work entries back by name: a one-time
 * startup run and a periodic refresh every 60 minutes. The second test starts the startup provider
 * and checks that the WorkManager initializer ran eagerly.
 */
package com.galnenix.core.refresh

import android.app.Application
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidConditionRefreshSchedulerTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun ensureScheduledEnqueuesTheStartupRunAndTheHourlyRefreshUnderTheirNames() {
        // The test WorkManager must be installed before the scheduler asks WorkManager for an
        // instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(application)

        AndroidConditionRefreshScheduler(application).ensureScheduled()

        val workManager = WorkManager.getInstance(application)
        val startup = workManager.getWorkInfosForUniqueWork(ConditionRefreshScheduler.startupUniqueWorkName).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, startup.state)
        // A null periodicityInfo marks the startup entry as one-time work.
        assertEquals(null, startup.periodicityInfo)
        val periodic = workManager.getWorkInfosForUniqueWork(ConditionRefreshScheduler.uniqueWorkName).get().single()
        // 60 minutes is 3,600,000 ms, compared with the repeat interval of the periodic entry.
        assertEquals(Duration.ofMinutes(60).toMillis(), periodic.periodicityInfo?.repeatIntervalMillis)
    }

    @Test
    fun manifestStartsWorkManagerThroughAndroidxStartup() {
        // Creating InitializationProvider with the app's authority runs the initializers listed in
        // the manifest. The assertion shows the WorkManager initializer is among them, rather than
        // being created on first use.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.galnenix.androidx-startup")

        assertTrue(AppInitializer.getInstance(application).isEagerlyInitialized(WorkManagerInitializer::class.java))
    }
}
