/*
 * Draws a bottom navigation item's destination icon, passing the item content's icon description
 * for accessibility.
 */
package com.galnenix

import androidx.compose.runtime.Composable

@Composable
internal fun BottomNavigationIcon(
    destination: GalneNixDestination,
    itemContent: BottomNavigationItemContent,
) {
    DestinationIcon(
        destination = destination,
        contentDescription = itemContent.iconDescription
    )
}
