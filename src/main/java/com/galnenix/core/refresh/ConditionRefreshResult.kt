/*
 * Bundles an overall refresh status, its messages and per-source outcomes.
 */
package com.galnenix.core.refresh

data class ConditionRefreshResult(
    val status: ConditionRefreshStatus,
    val messages: List<String>,
    val sourceResults: List<ConditionRefreshSourceResult>,
)
