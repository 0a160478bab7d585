/*
 * Fixed sizing, spacing, opacity and scale constants for the map screen's controls, selected-item
 * panel, grade chips and marker filters, with dimensions given in dp as plain Ints.
 */
package com.galnenix.feature.map

internal object KenaiMapVisualTokens {
    const val vignetteEdgeOpacity: Float = 0.10f
    const val controlHeightDp: Int = 48
    const val controlWidthDp: Int = 120
    const val controlCompactWidthDp: Int = 64
    const val controlSpacingDp: Int = 8
    const val controlCompactSpacingDp: Int = 6
    const val controlLegendWidthDp: Int = 192
    const val controlLegendSpacingDp: Int = 5
    const val controlStatusMaxWidthDp: Int = 168
    const val controlFilterHorizontalPaddingDp: Int = 10
    const val fieldButtonRadiusDp: Int = 8
    const val selectedPanelHorizontalPaddingDp: Int = 16
    const val selectedPanelVerticalPaddingDp: Int = 12
    const val selectedPanelHandleHeightDp: Int = 4
    const val selectedPanelHandleWidthDp: Int = 42
    const val selectedGradeChipHeightDp: Int = 48
    const val selectedGradeChipWidthDp: Int = 72
    const val selectedGradeChipRadiusDp: Int = 10
    /**
     * Set to Int.MAX_VALUE, so no chip count can ever exceed this limit.
     */
    const val selectedPanelCompactChipLimit: Int = Int.MAX_VALUE
    const val selectedPanelCompactMaxHeightDp: Int = 220
    const val selectedPanelMaxExpandedHeightDp: Int = 560
    /**
     * The marker filter scale runs from 0.78 to 1.18; quiet markers are drawn at 0.38 opacity.
     */
    const val minMarkerFilterScale: Float = 0.78f
    const val maxMarkerFilterScale: Float = 1.18f
    const val quietMarkerFilterOpacity: Float = 0.38f
}
