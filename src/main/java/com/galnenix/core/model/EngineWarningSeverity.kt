/*
 * Warning severity levels declared from INFO to CRITICAL, plus a separate UNKNOWN.
 */
package com.galnenix.core.model

enum class EngineWarningSeverity {
    INFO,
    WATCH,
    WARNING,
    CRITICAL,
    UNKNOWN
}
