/*
 * Overall refresh outcome; the worker mapper turns it into a WorkManager result.
 */
package com.galnenix.core.refresh

enum class ConditionRefreshStatus {
    SUCCESS,
    DEGRADED,
    FAILED
}
