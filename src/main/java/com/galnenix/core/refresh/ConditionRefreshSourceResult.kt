/*
 * Describes how one data source fared in a condition refresh: its name, a status, and an optional
 * message and diagnostic. The companion factories fix the status, so callers supply only the parts
 * each case needs.
 */
package com.galnenix.core.refresh

import com.galnenix.core.model.SourceDiagnosticIssue

data class ConditionRefreshSourceResult(
    val sourceName: String,
    val status: ConditionRefreshSourceStatus,
    val message: String? = null,
    val diagnostic: SourceDiagnosticIssue? = null
) {
    /**
     * success carries neither a message nor a diagnostic, while degraded and failed require a
     * message and leave the diagnostic optional.
     */
    companion object {
        fun success(sourceName: String): ConditionRefreshSourceResult =
            ConditionRefreshSourceResult(
                sourceName = sourceName,
                status = ConditionRefreshSourceStatus.SUCCESS
            )

        fun degraded(
            sourceName: String,
            message: String,
            diagnostic: SourceDiagnosticIssue? = null
        ): ConditionRefreshSourceResult =
            ConditionRefreshSourceResult(
                sourceName = sourceName,
                status = ConditionRefreshSourceStatus.DEGRADED,
                message = message,
                diagnostic = diagnostic
            )

        fun failed(
            sourceName: String,
            message: String,
            diagnostic: SourceDiagnosticIssue? = null
        ): ConditionRefreshSourceResult =
            ConditionRefreshSourceResult(
                sourceName = sourceName,
                status = ConditionRefreshSourceStatus.FAILED,
                message = message,
                diagnostic = diagnostic
            )
    }
}
