/*
 * Freshness categories for the fishing outlook, from live to unavailable.
 */
package com.galnenix.feature.conditions

enum class EngineConditionDataState {
    LIVE,
    CACHED,
    EXPIRED,
    UNAVAILABLE,
}
