/*
 * Styling for one river condition overlay: its kind, color string, opacity and optional selected
 * emphasis.
 */
package com.galnenix.feature.map

data class KenaiRiverConditionOverlayFeature(
    val kind: KenaiRiverConditionOverlayKind,
    val color: String,
    val opacity: Float,
    val selectedEmphasis: Boolean = false
)
