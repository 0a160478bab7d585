package com.galnenix.feature.map

/**
 * Describes one condition-overlay line layer and its positioning layer.
 */
data class KenaiConditionOverlayLayerSpec(
    val layerId: String,
    val kind: KenaiRiverConditionOverlayKind,
    val lineWidth: Float,
    val aboveLayerId: String,
)
