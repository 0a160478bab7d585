package com.galnenix.feature.map

import androidx.compose.ui.graphics.Color

/**
 * Container, border and text colors for one selected-access button.
 */
internal data class SelectedAccessButtonColors(
    val container: Color,
    val border: Color,
    val text: Color,
)
