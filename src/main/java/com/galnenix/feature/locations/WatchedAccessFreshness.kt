/*
 * Freshness states of the data behind a watched access status, with display labels.
 */
package com.galnenix.feature.locations

enum class WatchedAccessFreshness(val label: String) {
    FRESH("Fresh"),
    STALE("Stale"),
    UNKNOWN("No recent data"),
}
