/*
 * Requests a one-off app-load refresh, then registers an hourly periodic refresh, through
 * callbacks passed in by the caller.
 */
package com.galnenix.core.refresh

import java.time.Duration

class ConditionRefreshScheduler(
    private val refreshOnAppLoad: (ConditionStartupRefresh) -> Unit,
    private val schedulePeriodic: (ConditionRefreshSchedule) -> Unit,
) {
    /**
     * The startup refresh is requested before the periodic schedule, and the two carry distinct
     * unique work names.
     */
    fun ensureScheduled() {
        refreshOnAppLoad(defaultStartupRefresh)
        schedulePeriodic(defaultSchedule)
    }

    companion object {
        const val uniqueWorkName = "condition-refresh"
        const val startupUniqueWorkName = "condition-refresh-on-app-load"
        val defaultStartupRefresh = ConditionStartupRefresh(
            uniqueWorkName = startupUniqueWorkName,
        )
        val defaultSchedule = ConditionRefreshSchedule(
            uniqueWorkName = uniqueWorkName,
            repeatInterval = Duration.ofMinutes(60),
        )
    }
}
