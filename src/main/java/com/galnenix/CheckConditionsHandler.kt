/*
 * Stores the conditions access point id from GalneNixNavigationAction.checkConditions in shared
 * Compose state, then navigates to that action's route.
 */
package com.galnenix

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

internal class CheckConditionsHandler(
    private val navController: NavHostController,
    private val conditionsAccessPointId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(accessPointId: String) {
        val action = GalneNixNavigationAction.checkConditions(accessPointId)
        conditionsAccessPointId.value = action.conditionsAccessPointId
        navController.navigate(action.route) {
            // Pops back to the start destination and saves the popped entries' state, which
            // restoreState brings back when this route is opened again.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }
}
