/*
 * Navigates to one bottom navigation destination when invoked, so it can be passed as a plain
 * click callback.
 */
package com.galnenix

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

internal class NavigateToDestination(
    private val navController: NavHostController,
    private val destination: GalneNixDestination,
) : () -> Unit {
    override fun invoke() {
                // Pops back to the graph's start destination while saving its state, reuses the
                // top entry if it matches, and restores any state saved for this route.
                navController.navigate(destination.route) {
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
}
