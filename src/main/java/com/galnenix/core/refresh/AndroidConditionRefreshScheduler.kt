/*
 * Connects ConditionRefreshScheduler to WorkManager through two callbacks. The app-load callback
 * enqueues one-time startup work that replaces any work under the same unique name. The periodic
 * callback enqueues unique periodic work that updates an existing schedule rather than adding a
 * second one.
 */
package com.galnenix.core.refresh

import android.content.Context

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager

class AndroidConditionRefreshScheduler(private val context: Context) {
    fun ensureScheduled() {
        // Each call builds a new scheduler and keeps no state of its own, so repeated calls stay
        // deduplicated only through the unique work names.
        val workManager = WorkManager.getInstance(context.applicationContext)
        ConditionRefreshScheduler(
            refreshOnAppLoad = { refresh ->
                workManager.enqueueUniqueWork(
                    refresh.uniqueWorkName,
                    ExistingWorkPolicy.REPLACE,
                    ConditionRefreshWorkRequestFactory.createStartupRefresh(refresh),
                )
            },
            schedulePeriodic = { schedule ->
                workManager.enqueueUniquePeriodicWork(
                    schedule.uniqueWorkName,
                    ExistingPeriodicWorkPolicy.UPDATE,
                    ConditionRefreshWorkRequestFactory.create(schedule),
                )
            },
        ).ensureScheduled()
    }
}
