/*
 * Defines the app's fixed color palette as Compose Color constants in ARGB hex, with named shades,
 * a fishing-quality scale and role aliases.
 */
package com.galnenix

import androidx.compose.ui.graphics.Color

object KenaiColors {
    val DeepChannel = Color(0xFF0B2D2E)
    val Spruce = Color(0xFF234D3C)
    val GlacialBlue = Color(0xFF63C6D2)
    val RiverBlue = Color(0xFF176D7A)
    val Silt = Color(0xFFE3DED2)
    val Mist = Color(0xFFEAF2EE)
    val Cloud = Color(0xFFF7FAF8)
    val Gravel = Color(0xFF5D6862)
    val WarningAmber = Color(0xFFB46A00)
    val DangerRed = Color(0xFFB43A31)
    val Salmon = Color(0xFFE06653)
    val FishingQualityExcellent = Color(0xFF2ECC71)
    val FishingQualityGood = Color(0xFFA3D65C)
    val FishingQualityFair = Color(0xFFF2C94C)
    val FishingQualityPoor = Color(0xFFF2994A)
    val FishingQualityVeryPoor = Color(0xFFEB5757)
    val FishingQualityUnknown = Color(0xFF9AA0A6)

    /**
     * The role names below partly alias palette colors, so changing Gravel, DeepChannel, Spruce or
     * Cloud also changes Muted, DeepWater, Forest or Background.
     */
    val Surface = Color(0xFFFFFFFF)
    val Text = Color(0xFF172724)
    val Muted = Gravel
    val CardBorder = Color(0xFFD4DDD7)
    val DeepWater = DeepChannel
    val Forest = Spruce
    val Background = Cloud
}
