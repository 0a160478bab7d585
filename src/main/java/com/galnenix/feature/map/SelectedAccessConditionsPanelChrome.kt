/*
 * Constant styling values for the conditions panel container.
 */
package com.galnenix.feature.map

internal object SelectedAccessConditionsPanelChrome {
    const val containerOpacity = 0.94f
    const val cornerRadiusDp = 22
}
