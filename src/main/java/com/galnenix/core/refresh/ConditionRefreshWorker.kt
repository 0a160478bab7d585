package com.galnenix.core.refresh

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class ConditionRefreshWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    /**
     * Dependencies are resolved from the application context on every run. runAttemptCount is 0 on
     * the first run.
     */
    override suspend fun doWork(): Result {
        val coordinator = ConditionRefreshDependencies.from(applicationContext).coordinator()
        val result = coordinator.refreshNow(runAttemptCount)
        // Diagnostics are logged before mapping, so failed runs are logged even when they are
        // retried.
        result.logDiagnostics()
        return ConditionRefreshWorkerResultMapper.map(result.status)
    }
}
