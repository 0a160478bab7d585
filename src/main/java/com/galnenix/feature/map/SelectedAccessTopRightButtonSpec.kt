/*
 * Carries the label, style and default 68 by 22 dp size for a top-right button.
 */
package com.galnenix.feature.map

data class SelectedAccessTopRightButtonSpec(
    val label: String,
    val style: SelectedAccessTopRightButtonStyle,
    val widthDp: Int = 68,
    val heightDp: Int = 22,
)
