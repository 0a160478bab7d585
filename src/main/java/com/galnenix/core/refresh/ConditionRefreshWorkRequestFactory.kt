/*
 * Builds WorkManager requests that run ConditionRefreshWorker: a one-time request for a startup
 * refresh and a periodic one for a schedule. Both need a connected network and retry with linear
 * backoff from the shared 15-minute delay.
 */
package com.galnenix.core.refresh

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import java.time.Duration
import java.util.concurrent.TimeUnit

object ConditionRefreshWorkRequestFactory {
    private val backoffDelay = Duration.ofMinutes(15)

    /**
     * The startup request is tagged with the refresh's unique work name, so it can be looked up by
     * tag; the periodic request gets no tag here.
     */
    fun createStartupRefresh(refresh: ConditionStartupRefresh): OneTimeWorkRequest =
        OneTimeWorkRequestBuilder<ConditionRefreshWorker>()
            .addTag(refresh.uniqueWorkName)
            .setConstraints(connectedNetworkConstraints())
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                backoffDelay.toMinutes(),
                TimeUnit.MINUTES
            )
            .build()

    /**
     * The interval is passed in whole minutes, so any leftover seconds in repeatInterval are
     * dropped.
     */
    fun create(schedule: ConditionRefreshSchedule): PeriodicWorkRequest =
        PeriodicWorkRequestBuilder<ConditionRefreshWorker>(
            schedule.repeatInterval.toMinutes(),
            TimeUnit.MINUTES
        )
            .setConstraints(connectedNetworkConstraints())
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                backoffDelay.toMinutes(),
                TimeUnit.MINUTES
            )
            .build()

    private fun connectedNetworkConstraints(): Constraints =
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
}
