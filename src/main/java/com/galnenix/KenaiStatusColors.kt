/*
 * Fixed colour token sets, one per status tone, each giving a container fill, content colour and
 * border. KenaiStatusTone.colors() selects among them, and the theme reuses Issue for its error
 * roles.
 */
package com.galnenix

import androidx.compose.ui.graphics.Color

object KenaiStatusColors {
    /**
     * Fresh and Unavailable take their content colour from the shared palette rather than
     * literals.
     */
    val Fresh = KenaiStatusColorTokens(
        container = Color(0xFFDDEFE4),
        content = KenaiColors.Spruce,
        border = Color(0xFFB8D7C4),
    )
    val Stale = KenaiStatusColorTokens(
        container = Color(0xFFFFF1D6),
        content = Color(0xFF6D4A00),
        border = Color(0xFFE9C56E),
    )
    val Partial = KenaiStatusColorTokens(
        container = Color(0xFFE3EEF2),
        content = Color(0xFF245266),
        border = Color(0xFFB7CFD9),
    )
    val Unavailable = KenaiStatusColorTokens(
        container = Color(0xFFF0F1F0),
        content = KenaiColors.Gravel,
        border = Color(0xFFD0D5D2),
    )
    val Issue = KenaiStatusColorTokens(
        container = Color(0xFFFFE1DE),
        content = Color(0xFF8A2D22),
        border = Color(0xFFE8AAA2),
    )
}
