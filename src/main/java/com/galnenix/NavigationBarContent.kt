/*
 * Draws the bottom navigation bar with one item for each primary destination. The item that
 * matches the current route is marked selected, and clicking an item navigates to its destination.
 * Colors come from the fixed palette, and labels are always shown.
 */
package com.galnenix

import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/**
 * Renders one bar item per primary destination, in the order of GalneNixDestination.primary.
 */
internal class NavigationBarContent(
    private val currentRoute: String?,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        NavigationBar(containerColor = KenaiColors.DeepChannel) {
            GalneNixDestination.primary.forEach { destination ->
                val itemContent = BottomNavigationItemContent.from(destination)
                // Before any route is known (current route is null), the first primary destination
                // is treated as selected, so the bar still highlights an item on first display.
                val selected = currentRoute == destination.route ||
                    (currentRoute == null && destination == GalneNixDestination.primary.first())
                // Each item gets its own click action, bound to this controller and its
                // destination.
                NavigationBarItem(
                    selected = selected,
                    onClick = NavigateToDestination(navController, destination),
                    icon = { BottomNavigationIcon(destination, itemContent) },
                    label = { BottomNavigationLabel(itemContent) },
                    alwaysShowLabel = true,
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = KenaiColors.DeepChannel,
                        selectedTextColor = KenaiColors.Cloud,
                        indicatorColor = KenaiColors.GlacialBlue,
                        unselectedIconColor = KenaiColors.Mist,
                        unselectedTextColor = KenaiColors.Mist,
                    ),
                )
            }
        }
    }
}
