/*
 * The three outcomes a sheet drag can resolve to: move to a target expansion, close, or do
 * nothing.
 */
package com.galnenix.feature.map

import androidx.compose.runtime.Immutable

@Immutable
internal sealed interface AccessPointSheetDragAction {
    @Immutable
    data class Target(val expansion: AccessPointSheetExpansion) : AccessPointSheetDragAction

    @Immutable
    data object Close : AccessPointSheetDragAction

    @Immutable
    data object None : AccessPointSheetDragAction
}
