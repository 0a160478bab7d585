/*
 * Shared numeric constants for the river-condition overlay: line widths, minimum zoom levels and
 * opacities.
 */
package com.galnenix.feature.map

object KenaiConditionOverlayStyles {
    const val lineWidth = 11f
    const val edgeLineWidth = 5f
    const val minZoom = 10f
    /**
     * Set below minZoom, 9.4 against 10.
     */
    const val selectedMinZoom = 9.4f
    const val advisoryEdgeOpacity = 0.30f
    const val uncertainTintOpacity = 0.10f
    const val favorableOpacity = 0.12f
    const val favorableSelectedOpacity = 0.18f
    const val highFlowCautionOpacity = 0.18f
    const val staleOpacity = 0.08f
}
