/*
 * Per-source outcome; logDiagnostics uses it to skip successful sources.
 */
package com.galnenix.core.refresh

enum class ConditionRefreshSourceStatus {
    SUCCESS,
    DEGRADED,
    FAILED
}
