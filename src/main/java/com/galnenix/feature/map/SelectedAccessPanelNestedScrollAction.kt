/*
 * Results of nested scrolling on the panel; None is the only value defined.
 */
package com.galnenix.feature.map

enum class SelectedAccessPanelNestedScrollAction {
    None,
}
