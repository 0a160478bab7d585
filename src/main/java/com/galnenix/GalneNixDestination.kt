/*
 * Defines the top-level screens, each with a route key, a short label, and the headline and body
 * text shown for it.
 */
package com.galnenix

/**
 * The route is the navigation key. "map" and "conditions" must match the routes built in
 * GalneNixNavigationAction.
 */
data class GalneNixDestination(
    val route: String,
    val label: String,
    val headline: String,
    val body: String,
) {
    /**
     * The entries are kept in a companion list, so the set of screens is fixed at compile time.
     */
    companion object {
        /**
         * Five entries, in the order listed. Only "map" and "conditions" have factory methods in
         * GalneNixNavigationAction. The locations, regulations and settings routes are plain
         * strings with no matching action builder.
         */
        val primary: List<GalneNixDestination> = listOf(
            GalneNixDestination(
                route = "map",
                label = "Map",
                headline = "Kenai River Map",
                body = "Map-first access points, river context, and live condition overlays.",
            ),
            GalneNixDestination(
                route = "conditions",
                label = "Conditions",
                headline = "Conditions",
                body = "Future summaries will explain public signals such as flow, weather, tides, and run timing.",
            ),
            GalneNixDestination(
                route = "locations",
                label = "Watchlist",
                headline = "Trip readiness watchlist",
                body = "Track selected access points locally and re-check public-source readiness before a trip.",
            ),
            GalneNixDestination(
                route = "regulations",
                label = "Regulations",
                headline = "Official regulation links",
                body = "Open ADF&G sport fishing regulations and emergency orders before making field decisions.",
            ),
            GalneNixDestination(
                route = "settings",
                label = "Settings",
                headline = "App status",
                body = "Production readiness, live coverage, and unavailable features.",
            ),
        )
    }
}
