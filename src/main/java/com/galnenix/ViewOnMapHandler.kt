/*
 * Stores the map focus access point id from GalneNixNavigationAction.viewOnMap in shared Compose
 * state, then navigates to that action's route.
 */
package com.galnenix

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

internal class ViewOnMapHandler(
    private val navController: NavHostController,
    private val focusedMapAccessPointId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(accessPointId: String) {
        val action = GalneNixNavigationAction.viewOnMap(accessPointId)
        focusedMapAccessPointId.value = action.focusedMapAccessPointId
        navController.navigate(action.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            // launchSingleTop avoids stacking a second copy when this route is already on top, and
            // restoreState brings back state saved by an earlier popUpTo.
            launchSingleTop = true
            restoreState = true
        }
    }
}
