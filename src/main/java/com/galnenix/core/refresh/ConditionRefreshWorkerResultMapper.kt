package com.galnenix.core.refresh

import androidx.work.ListenableWorker

/**
 * Degraded counts as success, so WorkManager does not retry it; only a failed refresh asks for a
 * retry, which follows the request's backoff.
 */
object ConditionRefreshWorkerResultMapper {
    fun map(status: ConditionRefreshStatus): ListenableWorker.Result =
        when (status) {
            ConditionRefreshStatus.SUCCESS -> ListenableWorker.Result.success()
            ConditionRefreshStatus.DEGRADED -> ListenableWorker.Result.success()
            ConditionRefreshStatus.FAILED -> ListenableWorker.Result.retry()
        }
}
