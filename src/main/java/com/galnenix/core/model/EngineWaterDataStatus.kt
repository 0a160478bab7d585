/*
 * Classifies water data as complete, partial, missing, stale, failed or unknown.
 */
package com.galnenix.core.model

enum class EngineWaterDataStatus {
    OK,
    PARTIAL,
    MISSING,
    STALE,
    FAILED,
    UNKNOWN,
}
