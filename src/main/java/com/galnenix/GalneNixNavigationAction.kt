/*
 * Carries a navigation request as a route plus an optional access point id. viewOnMap sets only
 * the map focus id, and checkConditions sets only the conditions id, leaving the other null.
 */
package com.galnenix

data class GalneNixNavigationAction(
    val route: String,
    val focusedMapAccessPointId: String? = null,
    val conditionsAccessPointId: String? = null,
) {
    companion object {
        fun viewOnMap(accessPointId: String): GalneNixNavigationAction = GalneNixNavigationAction(
            route = "map",
            focusedMapAccessPointId = accessPointId,
        )

        fun checkConditions(accessPointId: String): GalneNixNavigationAction = GalneNixNavigationAction(
            route = "conditions",
            conditionsAccessPointId = accessPointId,
        )
    }
}
