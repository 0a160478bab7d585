/*
 * Four health states for a data source: OK, DEGRADED, FAILED and UNKNOWN.
 */
package com.galnenix.core.model

enum class EngineSourceHealthStatus {
    OK,
    DEGRADED,
    FAILED,
    UNKNOWN
}
