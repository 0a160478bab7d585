/*
 * Builds one light Material 3 colour scheme from the Kenai palette and status tokens, and applies
 * it to composed content. GalneNixTheme wraps content in MaterialTheme, so any composable inside
 * reads these colours through MaterialTheme.colorScheme. The error container roles reuse the Issue
 * status tokens, so error surfaces match Issue badges. A second part maps each status tone to its
 * colour token set.
 */
package com.galnenix

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * GalneNixTheme passes this scheme whatever the system theme, so dark mode also gets these light
 * colours.
 */
private val KenaiLightColorScheme = lightColorScheme(
    primary = KenaiColors.RiverBlue,
    onPrimary = Color.White,
    primaryContainer = KenaiColors.Mist,
    onPrimaryContainer = KenaiColors.DeepChannel,
    secondary = KenaiColors.Spruce,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFDDEAE2),
    onSecondaryContainer = KenaiColors.DeepChannel,
    tertiary = KenaiColors.GlacialBlue,
    onTertiary = KenaiColors.DeepChannel,
    tertiaryContainer = Color(0xFFD8F3F6),
    onTertiaryContainer = KenaiColors.DeepChannel,
    background = KenaiColors.Cloud,
    onBackground = KenaiColors.Text,
    surface = KenaiColors.Surface,
    onSurface = KenaiColors.Text,
    surfaceVariant = KenaiColors.Silt,
    onSurfaceVariant = KenaiColors.Gravel,
    outline = Color(0xFFB8C2BB),
    outlineVariant = Color(0xFFD4DDD7),
    error = KenaiColors.DangerRed,
    onError = Color.White,
    errorContainer = KenaiStatusColors.Issue.container,
    onErrorContainer = KenaiStatusColors.Issue.content,
)

@Composable
fun GalneNixTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = KenaiLightColorScheme,
        content = content,
    )
}

/**
 * The when covers every tone with no else branch, so adding a tone fails compilation until it is
 * mapped here.
 */
fun KenaiStatusTone.colors(): KenaiStatusColorTokens = when (this) {
    KenaiStatusTone.Fresh -> KenaiStatusColors.Fresh
    KenaiStatusTone.Stale -> KenaiStatusColors.Stale
    KenaiStatusTone.Partial -> KenaiStatusColors.Partial
    KenaiStatusTone.Unavailable -> KenaiStatusColors.Unavailable
    KenaiStatusTone.Issue -> KenaiStatusColors.Issue
}

/**
 * Plain-call form of tone.colors(). Its JVM name differs because both compile to the same signature.
 */
@JvmName("colorsOf")
fun colors(tone: KenaiStatusTone): KenaiStatusColorTokens = tone.colors()
