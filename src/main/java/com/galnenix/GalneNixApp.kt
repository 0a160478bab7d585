/*
 * Defines the app's Compose entry point and the shared screens built from GalneNixDestination
 * data. GalneNixApp wraps KenaiRiverNowRoute in GalneNixTheme. GalneNixSplashScreen shows the
 * startup title and subtitle over a hero image with a spinner. PlaceholderScreen combines Header
 * with a card that shows a destination's headline and body under a fixed "In progress" badge.
 * DestinationIcon turns a route string into a 24dp icon, and wavePath adds a wave stroke to an
 * ImageVector builder.
 */
package com.galnenix

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Wraps the route in GalneNixTheme, so the MaterialTheme typography used by the screens below
 * comes from that theme.
 */
@Composable
fun GalneNixApp() {
    GalneNixTheme {
        KenaiRiverNowRoute()
    }
}

@Composable
internal fun GalneNixSplashScreen() {
    // Background is set before safeDrawingPadding, so the DeepChannel colour fills the area behind
    // the system bars while the content is inset from them, then by a further 24dp.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(KenaiColors.DeepChannel)
            .safeDrawingPadding()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Crop scales the drawable to fill the full width at 190dp high and trims the
            // overflow. The null contentDescription leaves the image out of accessibility
            // services.
            Image(
                painter = painterResource(R.drawable.kp_reference_hero_scene),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(190.dp)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
            Text(
                text = GalneNixStartupState.title,
                style = MaterialTheme.typography.headlineSmall,
                color = KenaiColors.Cloud,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = GalneNixStartupState.subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = KenaiColors.Mist
            )
            // Passing no progress value makes the spinner indeterminate, so it turns until this
            // screen leaves composition.
            CircularProgressIndicator(
                color = KenaiColors.GlacialBlue,
                trackColor = KenaiColors.Spruce
            )
        }
    }
}

@Composable
internal fun PlaceholderScreen(destination: GalneNixDestination) {
    // Column keeps its default Start alignment, so the header, the card and the badge all line up
    // at the left edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(KenaiColors.Cloud)
            .padding(horizontal = 20.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Header(destination)
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = KenaiColors.Surface,
            contentColor = KenaiColors.Text,
            border = BorderStroke(1.dp, KenaiColors.CardBorder)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = destination.headline,
                    style = MaterialTheme.typography.titleLarge,
                    color = KenaiColors.DeepChannel,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = destination.body,
                    style = MaterialTheme.typography.bodyMedium,
                    color = KenaiColors.Text
                )
                // Adds to the two 12dp spacedBy gaps around it, so the badge sits 12 + 2 + 12 =
                // 26dp below the body text.
                Spacer(modifier = Modifier.height(2.dp))
                // Without a width modifier this Surface wraps its text, so the badge stays
                // pill-sized instead of spanning the card.
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = KenaiColors.Mist,
                    contentColor = KenaiColors.DeepChannel,
                    border = BorderStroke(1.dp, KenaiColors.CardBorder)
                ) {
                    Text(
                        text = "In progress",
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    )
                }
            }
        }
    }
}

@Composable
internal fun Header(destination: GalneNixDestination) {
    // SpaceBetween pushes the title column to the start edge and the mark tile to the end edge.
    // Top alignment lines the tile up with the first title line.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = "Kenai Pulse",
                style = MaterialTheme.typography.titleLarge,
                color = KenaiColors.DeepChannel,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = destination.label,
                style = MaterialTheme.typography.bodyMedium,
                color = KenaiColors.Gravel
            )
        }
        // Padding comes after clip and background, so the dark tile fills the whole 48dp while the
        // mark draws in the inner 36dp square (48 - 2 × 6).
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(KenaiColors.DeepChannel)
                .padding(6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.drawable.kenai_pulse_mark),
                contentDescription = "Kenai Pulse mark",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@Composable
internal fun DestinationIcon(destination: GalneNixDestination, contentDescription: String?) {
    // Routes with a bundled drawable; anything else falls back to the map pin vector.
    val drawableRes = when (destination.route) {
        "locations" -> R.drawable.ic_river_access
        "conditions" -> R.drawable.ic_kp_water_flow
        "regulations" -> R.drawable.ic_regulation_alert
        "settings" -> R.drawable.ic_kp_settings_gear
        else -> null
    }
    if (drawableRes != null) {
        // Image draws the drawable in its own colours, while the fallback Icon tints its vector
        // with the current content colour. Both are sized 24dp so the two kinds line up.
        Image(
            painter = painterResource(drawableRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp)
        )
        // Returning here stops the fallback Icon from also drawing on top of the drawable.
        return
    }
    Icon(
        imageVector = KenaiNavIcons.MapPin,
        contentDescription = contentDescription,
        modifier = Modifier.size(24.dp)
    )
}

// Adds a rounded wave stroke across the 24-unit icon grid at height y.
private fun ImageVector.Builder.wavePath(y: Float) {
    // The stroke is drawn in black with a width of 1.9 units and round caps and joins. When the
    // vector is shown through Icon, the tint replaces the black.
    path(
        stroke = SolidColor(Color.Black),
        strokeLineWidth = 1.9f,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round
    ) {
        moveTo(3.5f, y)
        // Compose vector y grows downward, so y - 2 is above the line. With y = 12, this curve
        // runs from (3.5, 12) to (10.5, 12) through controls (5.8, 10) and (8.2, 14), making one
        // S-shaped ripple.
        curveTo(5.8f, y - 2f, 8.2f, y + 2f, 10.5f, y)
        // Repeats the same 7-unit ripple from x 10.5 to 17.5.
        curveTo(12.8f, y - 2f, 15.2f, y + 2f, 17.5f, y)
        // A shorter tail to x 20.5 that rises only 1 unit, so the wave flattens at its right end.
        curveTo(18.7f, y - 1f, 19.8f, y - 1f, 20.5f, y)
    }
}

@Preview
@Composable
private fun GalneNixAppPreview() {
    // This renders the full app, so the preview opens on the splash state.
    GalneNixApp()
}

@Preview
@Composable
private fun PlaceholderScreenPreview() {
    GalneNixTheme {
        // first throws NoSuchElementException if no primary destination has the route "settings",
        // so the preview would fail to render.
        PlaceholderScreen(destination = GalneNixDestination.primary.first { it.route == "settings" })
    }
}
