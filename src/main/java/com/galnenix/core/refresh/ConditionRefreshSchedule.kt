/*
 * Pairs a unique work name with how often it repeats.
 */
package com.galnenix.core.refresh

import java.time.Duration

data class ConditionRefreshSchedule(
    val uniqueWorkName: String,
    val repeatInterval: Duration,
)
