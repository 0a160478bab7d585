/*
 * Maps the access-point sheet's expansion state to the buttons it shows, and turns vertical drag
 * amounts into expansion changes. forExpansion gives each state Close plus steps up or back one
 * level, except Full, which only steps back. dragAction looks at the sign and size of the drag and
 * the current state, and returns a target state, a close request or nothing.
 */
package com.galnenix.feature.map

internal object AccessPointSheetControls {
    fun forExpansion(expansion: AccessPointSheetExpansion): List<AccessPointSheetControl> {
        return when (expansion) {
            AccessPointSheetExpansion.Collapsed -> listOf(
                AccessPointSheetControl("More", AccessPointSheetExpansion.Half),
                AccessPointSheetControl("Close", closesSheet = true),
            )

            AccessPointSheetExpansion.Half -> listOf(
                AccessPointSheetControl("Full Details", AccessPointSheetExpansion.Full),
                AccessPointSheetControl("Back", AccessPointSheetExpansion.Collapsed),
                AccessPointSheetControl("Close", closesSheet = true),
            )

            AccessPointSheetExpansion.Full -> listOf(
                AccessPointSheetControl("Back", AccessPointSheetExpansion.Half),
                AccessPointSheetControl("Close", closesSheet = true),
            )
        }
    }

    // Upward drags (negative) expand the sheet; downward drags collapse it or close it when already collapsed.
    fun dragAction(
        expansion: AccessPointSheetExpansion,
        dragAmount: Float,
    ): AccessPointSheetDragAction {
        // Drags within 10 units either way, inclusive, do nothing, and an upward drag at Full also
        // falls through to None. A downward drag at Full skips Half and goes straight to
        // Collapsed. For example, -25 at Collapsed gives Half, and 5 in any state gives None.
        return when {
            dragAmount < -10f && expansion == AccessPointSheetExpansion.Collapsed -> {
                AccessPointSheetDragAction.Target(AccessPointSheetExpansion.Half)
            }

            dragAmount < -10f && expansion == AccessPointSheetExpansion.Half -> {
                AccessPointSheetDragAction.Target(AccessPointSheetExpansion.Full)
            }

            dragAmount > 10f && expansion == AccessPointSheetExpansion.Full -> {
                AccessPointSheetDragAction.Target(AccessPointSheetExpansion.Collapsed)
            }

            dragAmount > 10f && expansion == AccessPointSheetExpansion.Half -> {
                AccessPointSheetDragAction.Target(AccessPointSheetExpansion.Collapsed)
            }

            // This branch is reached only at Collapsed, because Full and Half were matched above.
            dragAmount > 10f -> AccessPointSheetDragAction.Close

            else -> AccessPointSheetDragAction.None
        }
    }
}
