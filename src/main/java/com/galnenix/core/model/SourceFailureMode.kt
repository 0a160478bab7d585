/*
 * Lists the failure modes a diagnostic issue can report for a source.
 */
package com.galnenix.core.model

enum class SourceFailureMode {
    DEGRADED,
    FAILED,
    CACHE_FALLBACK,
}
