package com.galnenix.core.model

/** Backend-diagnostic freshness vocabulary. App-facing source freshness still uses SourceFreshness. */
enum class DiagnosticFreshnessStatus { CURRENT, STALE, MISSING, UNKNOWN }
