/*
 * Container fill, content colour and border for one status tone.
 */
package com.galnenix

import androidx.compose.ui.graphics.Color

data class KenaiStatusColorTokens(
    val container: Color,
    val content: Color,
    val border: Color,
)
