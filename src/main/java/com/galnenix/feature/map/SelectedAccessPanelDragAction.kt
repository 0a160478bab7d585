/*
 * Possible results of a panel drag gesture, with None for no action.
 */
package com.galnenix.feature.map

enum class SelectedAccessPanelDragAction {
    None,
    Expand,
    Minimize,
    Close,
}
