/*
 * Pairs a display label with a URL string for an official source.
 */
package com.galnenix.feature.locations

data class WatchedAccessOfficialSourceLink(
    val label: String,
    val url: String,
)
