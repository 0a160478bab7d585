/*
 * Shared palette and photo gradient for the conditions screen; the border takes the app's glacial
 * blue at 28% alpha.
 */
package com.galnenix.feature.conditions

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.galnenix.KenaiColors

internal object ConditionsChrome {
    val backgroundColor          = Color(0xFF061A1C)
    val cardColor                = Color(0xFF0B2426)
    val tileColor                = Color(0xFF123538)
    val mutedTileColor           = Color(0xFF1E2D2D)
    val borderColor              = KenaiColors.GlacialBlue.copy(alpha = 0.28f)
    /**
     * The scrim and both gradient stops reuse the background's RGB with lower alpha, so photos
     * fade into the background.
     */
    val photoScrim               = Color(0x99061A1C)
    val photoGradient            = Brush.verticalGradient(
        listOf(Color(0x66061A1C), Color(0xD9061A1C)),
    )
}
