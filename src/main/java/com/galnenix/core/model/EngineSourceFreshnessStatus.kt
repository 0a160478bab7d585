package com.galnenix.core.model

/** Backend-facing freshness vocabulary. App-facing source freshness still uses [SourceFreshness]. */
enum class EngineSourceFreshnessStatus { CURRENT, STALE, MISSING, UNKNOWN }
